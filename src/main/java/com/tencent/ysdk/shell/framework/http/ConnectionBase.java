package com.tencent.ysdk.shell.framework.http;

import java.net.HttpURLConnection;

/**
 * A connection opened for one request URL; HttpConnection and HttpsConnection open it. null when
 * the URL could not be opened.
 */
public abstract class ConnectionBase {
    /**
     * May return null; callers check before use.
     */
    public abstract HttpURLConnection getConnection();
}
