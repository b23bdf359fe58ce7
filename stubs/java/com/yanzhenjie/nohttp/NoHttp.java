// Replacement of NoHttp (not served): makes the requests and queues the app uses; HTTP goes through HttpURLConnection.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NoHttp {
    private static Config config = new Config();

    public static void initialize(Context context, Config config) {
        NoHttp.config = config;
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }

    public static DownloadRequest createDownloadRequest(String url, RequestMethod method, String fileFolder, boolean isDeleteOld) {
        return new DownloadRequest(url, method, fileFolder, isDeleteOld);
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue();
    }

    public static HttpURLConnection open(String url, RequestMethod method) throws IOException {
        Logger.i(method + " " + url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(config.connectTimeout);
        c.setReadTimeout(config.readTimeout);
        c.setRequestMethod(method.name());
        return c;
    }

    // 缓存由 DBCacheStore 决定（应用关闭了缓存，这里不缓存）；网络一律由 HttpURLConnection 执行
    public static class Config {
        int connectTimeout, readTimeout;

        public Config setConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Config setReadTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        /**
         * Ignores the store, so nothing is cached, unlike NoHttp.
         */
        public Config setCacheStore(DBCacheStore store) {
            return this;
        }

        /**
         * Ignores the executor: connections always come from HttpURLConnection, not OkHttp.
         */
        public Config setNetworkExecutor(OkHttpNetworkExecutor executor) {
            return this;
        }
    }
}
