// Replacement of NoHttp's DownloadQueue: writes each download on a background thread, reports on the main looper.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadQueue {
    private final Handler main = new Handler(Looper.getMainLooper());

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        // Each add starts its own thread with no limit and no cancel, unlike NoHttp's queue, which
        // runs a bounded number at once.
        Thread t = new Thread(() -> {
            String path = request.file.getPath();
            try {
                // 不删除旧文件时，已下载过的文件直接算作完成
                if (!request.deleteOld && request.file.exists()) {
                    main.post(() -> listener.onFinish(what, path));
                    return;
                }
                HttpURLConnection c = request.connect();
                int code = c.getResponseCode();
                if (code / 100 != 2) throw new IOException("HTTP " + code);
                long all = c.getContentLengthLong();
                // onStart gets an empty Headers rather than the response headers NoHttp passes.
                main.post(() -> listener.onStart(what, false, 0, new Headers(), all));
                request.file.getParentFile().mkdirs();
                long start = System.currentTimeMillis(), done = 0;
                int last = -1;
                byte[] buf = new byte[8192];
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(request.file)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int progress = all > 0 ? (int) (done * 100 / all) : 0;
                        if (progress != last) {
                            last = progress;
                            long count = done, speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                            main.post(() -> listener.onProgress(what, progress, count, speed));
                        }
                    }
                }
                main.post(() -> listener.onFinish(what, path));
            } catch (Exception e) {
                main.post(() -> listener.onDownloadError(what, e));
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
