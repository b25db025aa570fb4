package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/**
 * Stand-in for the outside web view library's WebViewClient (com.tencent.smtt.sdk): the page
 * events of the system web view, reported with the WebView stand-in that holds it.
 */
public class WebViewClient {

    /** false lets the web view load the URL itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
