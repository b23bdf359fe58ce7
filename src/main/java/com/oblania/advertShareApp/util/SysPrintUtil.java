package com.oblania.advertShareApp.util;

import android.util.Log;

public class SysPrintUtil {
    // Log throws on a null message, so null is written as "null".
    public static void pt(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
