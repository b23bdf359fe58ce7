// Replacement of NoHttp's Response: the body of a reply (on failure, the error body or the exception text).
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
    private final T body;

    Response(T body) {
        this.body = body;
    }

    public T get() {
        return body;
    }
}
