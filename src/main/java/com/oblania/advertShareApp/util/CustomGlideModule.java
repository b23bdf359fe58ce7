/*
 * Configures Glide's defaults when this module is applied: the image disk cache goes to the app's
 * external cache directory and bitmaps decode as ARGB_8888.
 */
package com.oblania.advertShareApp.util;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class CustomGlideModule implements GlideModule {

    public final String PROJECT_NAME="jqdiy";
    /**
     * Built when the object is constructed, from the external storage root plus PROJECT_NAME.
     */
    public final String ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+PROJECT_NAME;
    public final String IMAGE="image";
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ExternalCacheDiskCacheFactory externalCacheDiskCacheFactory=new ExternalCacheDiskCacheFactory(context);
        builder.setDiskCache(externalCacheDiskCacheFactory);
        // ARGB_8888 keeps four bytes per pixel, with full colour and alpha.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Registers nothing, so Glide keeps its default components.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
