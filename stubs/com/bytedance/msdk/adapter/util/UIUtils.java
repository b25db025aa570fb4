package com.bytedance.msdk.adapter.util;

import android.content.Context;

/**
 * Stand-in for the GroMore ad SDK's screen helper: the screen width in pixels.
 */
public final class UIUtils {
    private UIUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
