package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the GroMore ad SDK's dislike callback: the dislike dialog shown, a reason chosen, cancelled.
 */
public interface GMDislikeCallback {
    void onShow();

    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}
