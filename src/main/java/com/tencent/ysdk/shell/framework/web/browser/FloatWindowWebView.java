package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;

/**
 * The view a BrowserWindow shows its pages in: a WebView filling this frame. It can sit in a
 * layout (the floating menu's page) or be made in code for a window of its own.
 */
public class FloatWindowWebView extends FrameLayout {
    private final WebView webView;

    public FloatWindowWebView(Context context) {
        this(context, null);
    }

    public FloatWindowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The WebView is made on this frame's context and fills it.
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getContentView() {
        return webView;
    }

    /** The SDK's pages need JavaScript. */
    public void init() {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void destroy() {
        // Detached first, then destroyed, so the hierarchy never holds a destroyed WebView.
        removeView(webView);
        webView.destroy();
    }
}
