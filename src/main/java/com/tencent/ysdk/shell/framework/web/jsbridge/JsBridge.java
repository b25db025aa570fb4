package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * Answers a page's JavaScript request: calls the page's function callbackName with the request's
 * callback id, its sequence number and the result text (JSON), on the UI thread.
 */
public class JsBridge {
    private final WebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    public void invokeCallback(String callbackId, int seq, String callbackName, String result) {
        final String script = "javascript:" + callbackName + "(" + JSONObject.quote(callbackId) + ","
                + seq + "," + JSONObject.quote(result) + ")";
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
