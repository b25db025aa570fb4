package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/** Supplied by the game to take the picture of its screen that a share sends. */
public interface IScreenImageCapturer {
    /**
     * Returns the bitmap that the share sends as the screen picture.
     */
    Bitmap caputureImage();
}
