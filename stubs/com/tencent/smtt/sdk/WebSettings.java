package com.tencent.smtt.sdk;

/**
 * Stand-in for the outside web view library's WebSettings (com.tencent.smtt.sdk): passes each
 * setting to the system web view's settings.
 */
public class WebSettings {
    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }
}
