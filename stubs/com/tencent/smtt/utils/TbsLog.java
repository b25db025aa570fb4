package com.tencent.smtt.utils;

import android.util.Log;

/**
 * Stand-in for the X5 web view library's log (com.tencent.smtt.utils.TbsLog): writes to
 * android.util.Log.
 */
public final class TbsLog {
    private TbsLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
