/*
 * Holds the app's shared NoHttp queues: getInstance lazily builds one CallServer whose request
 * queue is made with the object, and getDownloadInstance lazily builds one separate download
 * queue. Requests go in through add with a what code that the listener receives back, and
 * cancelBySign drops a group by its sign.
 */
package com.oblania.advertShareApp.util;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * The app's one NoHttp request queue and one download queue.
 */
public class CallServer {
    private static CallServer instance;
    private static DownloadQueue downloadQueue;
    private final RequestQueue requestQueue = NoHttp.newRequestQueue();

    /**
     * synchronized keeps two threads from each creating an instance.
     */
    public static synchronized CallServer getInstance() {
        if (instance == null) {
            instance = new CallServer();
        }
        return instance;
    }

    public static synchronized DownloadQueue getDownloadInstance() {
        if (downloadQueue == null) {
            downloadQueue = NoHttp.newDownloadQueue();
        }
        return downloadQueue;
    }

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        requestQueue.add(what, request, listener);
    }

    // Cancels every request tagged with setCancelSign(sign).
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }
}
