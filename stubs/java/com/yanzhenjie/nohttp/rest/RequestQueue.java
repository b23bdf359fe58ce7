// Replacement of NoHttp's RequestQueue: each request runs on its own background thread, replies come on the main looper.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike NoHttp, where each Request type parses the reply into its own result, this stub always
 * reads the reply as UTF-8 text and casts that String to T, whatever T the request declares.
 */
public class RequestQueue {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> running = Collections.newSetFromMap(new ConcurrentHashMap<Request<?>, Boolean>());

    @SuppressWarnings("unchecked")
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        running.add(request);
        post(request, () -> listener.onStart(what));
        Thread t = new Thread(() -> {
            boolean ok = false;
            String body;
            try {
                HttpURLConnection c = request.connect();
                int code = c.getResponseCode();
                ok = code / 100 == 2;
                InputStream in = ok ? c.getInputStream() : c.getErrorStream();
                body = in == null ? "HTTP " + code : read(in);
            } catch (IOException e) {
                body = e.toString();
            }
            Response<T> response = new Response<>((T) body);
            boolean succeed = ok;
            post(request, () -> {
                running.remove(request);
                if (succeed) listener.onSucceed(what, response);
                else listener.onFailed(what, response);
                listener.onFinish(what);
            });
        });
        t.setDaemon(true);
        t.start();
    }

    public void cancelBySign(Object sign) {
        for (Iterator<Request<?>> it = running.iterator(); it.hasNext(); ) {
            Request<?> r = it.next();
            if (r.sign == sign) {
                r.canceled = true;
                it.remove();
            }
        }
    }

    private void post(Request<?> request, Runnable r) {
        main.post(() -> {
            if (!request.canceled) r.run();
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream i = in) {
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
