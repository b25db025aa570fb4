package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Glide's Target: what a request delivers to on the main thread, either the loaded
 * (and transformed) resource or the failure.
 */
public interface Target<R> {
    /** Asks for the image at its own size. */
    int SIZE_ORIGINAL = Integer.MIN_VALUE;

    /**
     * Glide also passes a Transition here.
     */
    void onResourceReady(R resource);

    void onLoadFailed(Drawable errorDrawable);
}
