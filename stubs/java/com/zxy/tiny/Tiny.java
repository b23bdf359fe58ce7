// Replacement of Tiny (not served): decodes the picked image, scales it to at most 1280 px a side, writes a JPEG into the cache dir.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private static final int MAX_SIDE = 1280;
    private Application app;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        this.app = app;
    }

    public FileCompressor source(Uri uri) {
        return new FileCompressor(uri);
    }

    public static class FileCompressOptions {
    }

    public class FileCompressor {
        private final Uri uri;

        FileCompressor(Uri uri) {
            this.uri = uri;
        }

        public FileCompressor asFile() {
            return this;
        }

        /**
         * The options are ignored here, unlike Tiny, whose FileCompressOptions carry settings such
         * as quality. In this stub the JPEG quality is always 80 and the output file name is
         * always generated.
         */
        public FileCompressor withOptions(FileCompressOptions options) {
            return this;
        }

        public void compress(final FileWithBitmapCallback callback) {
            Thread t = new Thread(() -> {
                Bitmap bitmap = null;
                String outfile = null;
                try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                    float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
                    if (scale < 1) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                                Math.round(bitmap.getHeight() * scale), true);
                    }
                    File file = new File(app.getCacheDir(), "tiny_" + System.nanoTime() + ".jpg");
                    try (OutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                    outfile = file.getPath();
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap b = bitmap;
                final String f = outfile;
                new Handler(Looper.getMainLooper()).post(() -> callback.callback(f != null, b, f));
            });
            t.setDaemon(true);
            t.start();
        }
    }
}
