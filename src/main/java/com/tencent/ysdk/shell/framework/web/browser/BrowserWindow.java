package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

import java.util.Map;

/**
 * The in-SDK browser over a FloatWindowWebView. A POPUP is a window of its own over the game's
 * activity (BrowserFactory.createBrowser): it opens with its first page and closes on back. A
 * FLOAT_MENU browser is a view inside the floating menu, which shows and hides it. The callback
 * hears each page put in view (onShow), each page finished (onLoad) and the close (onClose). A
 * page's requests to the SDK go to JsBridge.
 */
public class BrowserWindow {
    /**
     * Passed to onClose: 1 when the caller closes the browser, 2 when back has no earlier page to
     * return to.
     */
    public static final int CLOSE_BY_CALLER = 1;
    public static final int CLOSE_BY_BACK = 2;

    public enum WindowType { POPUP, FLOAT_MENU }

    public interface BrowserCallback {
        void onShow();

        void onLoad();

        void onClose(int closeType);
    }

    private final FloatWindowWebView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only decides whether close frees a window; a browser made for a layout never has one.
     */
    private WindowType windowType = WindowType.POPUP;
    private BrowserCallback callback;
    private boolean closeOnBack = true;
    private WindowManager windowManager;
    private FrameLayout root;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True from addView until removeView; guards updateViewLayout and a second addView.
     */
    private boolean shown;

    /** A browser over a view that already sits in a layout. */
    BrowserWindow(FloatWindowWebView view) {
        this.view = view;
        view.getContentView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return JsBridge.handleRequest(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The callback may be set after construction, so it is read at each event.
                if (callback != null) {
                    callback.onLoad();
                }
            }
        });
    }

    /** A popup window over the activity; 0 for a side fills the screen that way. */
    BrowserWindow(Activity activity, FloatWindowWebView view, int width, int height) {
        this(view);
        windowManager = activity.getWindowManager();
        // Key events go to the window's root, so back is caught here before the activity sees it.
        root = new FrameLayout(activity) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Back is consumed on both down and up but acted on only at up, so it fires once
                // per press.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && closeOnBack) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        goBackOrClose();
                    }
                    return true;
                }
                // With closeOnBack off, back follows the normal dispatch.
                return super.dispatchKeyEvent(event);
            }
        };
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A panel type: the window lies over the activity's own window.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // TRANSLUCENT lets the game show through a page's transparent parts.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.CENTER;
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        // A browser made for a layout has no window; its size comes from the layout.
        if (layoutParams == null) {
            return;
        }
        // 0 or a negative value fills that side; setSize(800, 0) gives 800 px wide at full height.
        layoutParams.width = width > 0 ? width : WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = height > 0 ? height : WindowManager.LayoutParams.MATCH_PARENT;
        // Before the first page the size is only stored; addView applies it.
        if (shown) {
            windowManager.updateViewLayout(root, layoutParams);
        }
    }

    public void setCallback(BrowserCallback callback) {
        this.callback = callback;
    }

    public void setCloseOnBack(boolean closeOnBack) {
        this.closeOnBack = closeOnBack;
    }

    public void setWindowType(WindowType windowType) {
        this.windowType = windowType;
    }

    /**
     * Loads url with each entry of map added to its query. params are the caller's window
     * settings (the size keys UrlJumper reads); they are not sent to the page.
     */
    public void loadUrl(String url, Map map, Map params) {
        // Each key and value is appended through String.valueOf, so a null value becomes "null".
        if (map != null && !map.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Object entry : map.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                builder.appendQueryParameter(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
            url = builder.build().toString();
        }
        loadUrl(url);
    }

    /** A popup opens its window with its first page. */
    public void loadUrl(String url) {
        // Only the first load adds the window; later loads reuse it.
        if (root != null && !shown) {
            windowManager.addView(root, layoutParams);
            shown = true;
        }
        view.getContentView().loadUrl(url);
        // onShow is posted, so it runs on the main thread after this call returns, even when
        // called there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onShow();
                }
            }
        });
    }

    private void goBackOrClose() {
        WebView webView = view.getContentView();
        // Back steps through the page history first; the window closes only when there is nothing
        // to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            close(CLOSE_BY_BACK);
        }
    }

    /** A popup removes its window and frees its web view; a FLOAT_MENU leaves its view to the menu. */
    public void close(int closeType) {
        // A FLOAT_MENU browser, or one never shown, only reports the close.
        if (windowType == WindowType.POPUP && shown) {
            windowManager.removeView(root);
            shown = false;
            // The web view is destroyed once its window has been removed.
            view.destroy();
        }
        // onClose fires on every close, whether or not a window was removed.
        if (callback != null) {
            callback.onClose(closeType);
        }
    }
}
