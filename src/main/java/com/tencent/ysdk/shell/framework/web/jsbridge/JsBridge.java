/*
 * Routes jsbridge URLs from a web page to registered SDK parts and sends their answers back as
 * JavaScript calls. handleRequest is given each URL the page tries to load; it parses the callback
 * fields and builds a new bridge for that view. The part later calls invokeCallback, which builds
 * a javascript: URL and loads it on the main thread.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Answers a page's JavaScript request: calls the page's function callbackName with the request's
 * callback id, its sequence number and the result text (JSON), on the UI thread. A page's request
 * is a load of "jsbridge://PART/METHOD?callbackId=..&callbackName=..&seq=..&..."; the SDK part
 * registered under PART gets it.
 */
public class JsBridge {
    /** A part of the SDK that answers pages' requests. */
    public interface RequestHandler {
        /**
         * uri still carries the METHOD path and every other query parameter. callbackId and
         * callbackName are null when the page left them out.
         */
        void handleRequest(String callbackId, String callbackName, int seq, Uri uri, JsBridge bridge);
    }

    /** The parts that answer pages, by name (the request URL's host). */
    public static final Map<String, RequestHandler> handlers = new ConcurrentHashMap<String, RequestHandler>();

    /** A function name, possibly reached through dotted object names. */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    private final WebView webView;
    /**
     * Bound to the main looper, because WebView calls must run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    public void invokeCallback(String callbackId, int seq, String callbackName, String result) {
        // A name that fails the pattern gets no call at all, so the page gets no answer. "a.b_c"
        // passes, while "a..b" and "a(b)" do not.
        if (callbackName == null || !CALLBACK_NAME.matcher(callbackName).matches()) {
            return;
        }
        // JSONObject.quote turns the id and the result into quoted, escaped JavaScript string
        // literals; seq is inserted as a number. With name cb, id "a", seq 2 and result "{}", this
        // gives javascript:cb("a",2,"{}").
        final String script = "javascript:" + callbackName + "(" + JSONObject.quote(callbackId) + ","
                + seq + "," + JSONObject.quote(result) + ")";
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    /** Hands a page's request URL to its part; false for a URL that is no request (the page loads it). */
    public static boolean handleRequest(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        if (!"jsbridge".equals(uri.getScheme())) {
            return false;
        }
        // A missing host, or no part registered under it, still returns true: the URL is consumed
        // and the page gets no answer.
        RequestHandler handler = uri.getHost() == null ? null : handlers.get(uri.getHost());
        if (handler != null) {
            int seq;
            try {
                // A missing seq makes parseInt throw as well, so both missing and non-numeric
                // values become 0.
                seq = Integer.parseInt(uri.getQueryParameter("seq"));
            } catch (NumberFormatException e) {
                seq = 0;
            }
            // Each request gets its own JsBridge for the same view, so no state is carried from
            // one request to the next.
            handler.handleRequest(uri.getQueryParameter("callbackId"), uri.getQueryParameter("callbackName"), seq,
                    uri, new JsBridge(webView));
        }
        return true;
    }
}
