// Replacement of NoHttp's RequestMethod: the two methods the app sends.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
