package com.bytedance.msdk.api;

/**
 * Stand-in for the GroMore ad SDK's error: a code and a message, never null where the SDK hands one over.
 */
public class AdError {
    /** The ad's code id is empty. */
    public static final int ERROR_CODE_EMPTY_CODE_ID = 1;
    /** The ad is not loaded (or already shown or destroyed). */
    public static final int ERROR_CODE_NOT_READY = 2;

    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
