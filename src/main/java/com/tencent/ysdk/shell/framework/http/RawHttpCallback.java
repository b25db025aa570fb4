package com.tencent.ysdk.shell.framework.http;

/**
 * What HttpManager hands back for a request: the HTTP status with the body, or the status (0 when
 * no reply came) with an error text.
 */
public abstract class RawHttpCallback {
    public abstract void onResponse(int statusCode, String responseBody);

    /**
     * statusCode 0 means no status was read before the failure.
     */
    public abstract void onError(int statusCode, String responseError);
}
