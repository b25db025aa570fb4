package com.bytedance.msdk.adapter.util;

/**
 * Stand-in for the GroMore ad SDK's log tag helper: a second-level tag is the bracketed name put
 * in front of a message logged under the first-level tag.
 */
public final class TTLogUtil {
    private TTLogUtil() {
    }

    public static String getTagSecondLevel(String tag) {
        return "[" + tag + "] ";
    }
}
