/*
 * Builds a ScreenSize in pixels from the display metrics of the context's resources.
 */
package com.oblania.advertShareApp.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.oblania.advertShareApp.bean.ScreenSize;

public class ScreenSizeUtil {
    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ScreenSize size = new ScreenSize();
        // These are the current width and height, so they swap when the screen rotates.
        size.screenW = dm.widthPixels;
        size.screenH = dm.heightPixels;
        return size;
    }
}
