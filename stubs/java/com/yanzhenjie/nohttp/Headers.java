// Replacement of NoHttp's Headers: the response headers handed to DownloadListener.onStart (the app reads none).
package com.yanzhenjie.nohttp;

public class Headers {
}
