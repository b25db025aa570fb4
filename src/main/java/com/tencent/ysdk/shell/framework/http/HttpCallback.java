package com.tencent.ysdk.shell.framework.http;

/**
 * Receives the parsed response of a request (a BaseHttpResponse subclass), both on success and on
 * failure.
 */
public interface HttpCallback<T> {
    /**
     * response is the request's BaseHttpResponse subclass; cast to it.
     */
    void onResponse(T response);
}
