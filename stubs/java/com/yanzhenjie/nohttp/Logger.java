// Replacement of NoHttp's Logger: logs each request under the tag when debug is on.
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {
    private static boolean debug;
    private static String tag = "NoHttp";

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    static void i(String msg) {
        if (debug) Log.i(tag, msg);
    }
}
