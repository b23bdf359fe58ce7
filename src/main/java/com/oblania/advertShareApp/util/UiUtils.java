/*
 * Static helpers that read resources and convert between dp and pixels through the Application
 * object returned by App.getApplication(), so callers need no Context of their own.
 */
package com.oblania.advertShareApp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.oblania.advertShareApp.app.App;

public class UiUtils {
    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private UiUtils() {
        throw new AssertionError("无法实例化该类");
    }

    public static String[] getStringArray(@ArrayRes int tabNames) {
        return getResource().getStringArray(tabNames);
    }


    /**
     * 拿到颜色
     */
    public static int getColor(@ColorRes int color) {
        return getResource().getColor(color);
    }

    @NonNull
    public static String getText(@StringRes int str) {
        return getResource().getString(str);
    }

    public static Drawable getDrawable(@DrawableRes int drawable) {
        return getResource().getDrawable(drawable);
    }

    public static Resources getResource() {
        return App.getApplication().getResources();
    }

    public static Context getContext() {
        return App.getApplication();
    }

    /**
     * Rounds to the nearest pixel for positive input: at density 1.5, 11 dip gives 16.5 + 0.5 =
     * 17.0, which becomes 17.
     */
    public static int dip2px( int dip) {
        float scale = getResource().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }


    /**
     * The inverse of dip2px: at density 2.0, 25 px gives 12.5 + 0.5 = 13.0, which becomes 13. For
     * negative input the cast truncates toward zero, so the +0.5 does not round it.
     */
    public static int px2dip( int px) {
        float scale = getResource().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }


}
