// Replacement of NoHttp's OkHttpNetworkExecutor: only the type NoHttp.Config takes; requests go through HttpURLConnection.
package com.yanzhenjie.nohttp;

public class OkHttpNetworkExecutor {
}
