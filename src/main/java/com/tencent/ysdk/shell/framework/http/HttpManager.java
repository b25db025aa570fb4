/*
 * send records the start time and posts execute to a Handler on the looper that SdkConfig returns
 * for index 2. execute picks HttpsConnection or HttpConnection by the URL's scheme, applies the
 * timeouts and the request's own settings, and writes any body. It then reads either the input
 * stream or the error stream and passes the text to the request's callback. Each path through
 * execute calls the callback once and then stops, so a request never hears both onResponse and
 * onError.
 */
package com.tencent.ysdk.shell.framework.http;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.SdkConfig;

import app.storage.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Sends the SDK's backend requests, one at a time, on the request looper (EventBus looper 2). A
 * request with a body is POSTed, one without is a GET; the request adds its own headers in
 * configureConnection. The status and body reach the request's callback on that looper: status
 * 200 as onResponse, any other status (0 when no reply came) as onError.
 */
public class HttpManager {
    private static final int TIMEOUT_MS = 15000;
    private static volatile HttpManager instance;
    /**
     * Created on the first send, which needs SdkConfig's looper 2 to exist by then.
     */
    private Handler handler;

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public void send(final BaseHttpRequest request) {
        if (request == null) {
            return;
        }
        // Set on the caller's thread, so the measured time includes any wait in the looper queue
        // behind earlier requests.
        request.startTime = System.currentTimeMillis();
        if (handler == null) {
            handler = new Handler(SdkConfig.getInstance().getLooper(2));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    public void execute(BaseHttpRequest request) {
        String url = request.getRequestPath();
        if (TextUtils.isEmpty(url)) {
            // Status 0 marks a failure before any reply, the same as the open failure below.
            request.callback.onError(0, "request url is empty");
            return;
        }
        // A plain, case-sensitive prefix test: only URLs that begin with lowercase "https" get
        // TLS, and only then is the request's host name passed on.
        ConnectionBase base = url.startsWith("https")
                ? new HttpsConnection(url, request.getHostName()) : new HttpConnection(url);
        HttpURLConnection connection = base.getConnection();
        if (connection == null) {
            request.callback.onError(0, "can not open " + url);
            return;
        }
        // Stays 0 if the exception comes before getResponseCode, so onError then reports 0.
        int status = 0;
        String body;
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            // Runs after the timeouts and before the method is set, so a request can change
            // timeouts or caching, but its method is replaced below.
            request.configureConnection(connection);
            if (request.body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(request.body);
                out.close();
            } else {
                connection.setRequestMethod("GET");
            }
            status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                body = read(connection.getInputStream());
            } else {
                InputStream err = connection.getErrorStream();
                // With no error stream, the status line's message stands in for the body.
                body = err != null ? read(err) : connection.getResponseMessage();
            }
        } catch (Exception e) {
            Logger2.error("YSDK_REQUEST", "request failed: " + e);
            request.callback.onError(status, String.valueOf(e));
            return;
        } finally {
            // Runs on the success path and the exception path alike, after the body has been read,
            // so the callback below runs with the connection already closed.
            connection.disconnect();
        }
        // Only exactly 200 counts as success; a 201 or a 204 goes to onError with its body.
        if (status == HttpURLConnection.HTTP_OK) {
            request.callback.onResponse(status, body);
        } else {
            request.callback.onError(status, body);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
