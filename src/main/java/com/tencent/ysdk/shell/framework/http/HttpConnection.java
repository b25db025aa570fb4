/*
 * Opens a plain HttpURLConnection for the given URL string in the constructor. If the URL is
 * malformed or opening fails, the error is printed and getConnection returns null.
 */
package com.tencent.ysdk.shell.framework.http;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection extends ConnectionBase {
    private HttpURLConnection connection;

    public HttpConnection(String url) {

        connection = null;

        try {
            URL targetUrl = new URL(url);
            connection = (HttpURLConnection) targetUrl.openConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpURLConnection getConnection() {
        return connection;
    }
}
