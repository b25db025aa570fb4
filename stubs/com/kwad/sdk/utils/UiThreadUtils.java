package com.kwad.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the kwad ad SDK's UI thread helper: runs at once on the main thread, else posts
 * there.
 */
public final class UiThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UiThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
