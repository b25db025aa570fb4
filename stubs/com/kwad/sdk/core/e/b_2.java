package com.kwad.sdk.core.e;

import android.util.Log;

/**
 * Stand-in for the kwad ad SDK's logger: d() writes a debug line to android.util.Log.
 */
public final class b_2 {
    private b_2() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
