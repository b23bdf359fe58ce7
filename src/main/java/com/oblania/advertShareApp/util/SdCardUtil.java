/*
 * Tells whether external storage is mounted with read and write access.
 */
package com.oblania.advertShareApp.util;

import android.os.Environment;

public class SdCardUtil {
    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
