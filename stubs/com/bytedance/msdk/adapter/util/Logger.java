package com.bytedance.msdk.adapter.util;

import android.util.Log;

/**
 * Stand-in for the GroMore ad SDK's log helper (com.bytedance.msdk.adapter.util.Logger): writes
 * to android.util.Log.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
