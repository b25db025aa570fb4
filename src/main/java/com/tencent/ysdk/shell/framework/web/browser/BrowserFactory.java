package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;

import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.SdkConfig;

/**
 * Makes the in-SDK browsers. The stand-in web view has one engine, so the browser type is only
 * logged.
 */
public class BrowserFactory {
    private static final String TAG = "YSDK Browser";

    /** A browser over a web view that sits in a layout, such as the floating menu's page. */
    public static BrowserWindow create(int browserType, FloatWindowWebView view) {
        Logger2.info(TAG, "create type " + browserType);
        return new BrowserWindow(view);
    }

    /** A popup browser over the SDK's current activity; tag tells which part of the SDK opens it. */
    public static BrowserWindow createBrowser(int tag, int browserType, int width, int height) {
        Logger2.info(TAG, "createBrowser tag " + tag + " type " + browserType + " " + width + "x" + height);
        // The window is built over whichever activity is current at this call.
        Activity activity = SdkConfig.getInstance().getActivity();
        FloatWindowWebView view = new FloatWindowWebView(activity);
        // Turns on JavaScript; create leaves its view's settings as they are.
        view.init();
        return new BrowserWindow(activity, view, width, height);
    }
}
