/*
 * Loads an image from a URL into an ImageView through Glide, doing nothing when the view is null.
 */
package com.oblania.advertShareApp.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {
    public static void disPlayImage(Context context, String url, ImageView view) {
        if (view != null) {
            Glide.with(context).load(url).into(view);
        }
    }
}
