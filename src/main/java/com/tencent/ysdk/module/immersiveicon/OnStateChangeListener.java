package com.tencent.ysdk.module.immersiveicon;

/** Told when the red point of a menu entry (named by its tag) appears or goes. */
public interface OnStateChangeListener {
    void onStateChange(String tag, boolean isRed);
}
