/*
 * Builds an HTTPS connection for a URL while sending and verifying a separately supplied host
 * name. The constructor opens the connection, installs a TlsSocketFactory built from it, and sets
 * the Host header. It also checks the server's session against the given host instead of the URL's
 * own host name. Any failure is printed and leaves getConnection returning null.
 */
package com.tencent.ysdk.shell.framework.http;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpsConnection extends ConnectionBase {
    private HttpsURLConnection connection;

    public HttpsConnection(String url, final String host) {

        connection = null;

        try {
            // A failure here is only printed, and the connection is still opened below.
            CertTrustManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            URL targetUrl = new URL(url);
            connection = (HttpsURLConnection) targetUrl.openConnection();
            connection.setSSLSocketFactory(new TlsSocketFactory(connection));
            connection.setRequestProperty("Host", host);
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpURLConnection getConnection() {
        return connection;
    }
}
