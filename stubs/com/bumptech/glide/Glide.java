package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Stand-in for Glide's entry point (com.bumptech.glide.Glide): hands out request managers and the
 * one bitmap pool that transformations draw into.
 */
public final class Glide {
    private static Glide glide;

    private final BitmapPool bitmapPool = new BitmapPool();

    private Glide() {
    }

    public static synchronized Glide get(Context context) {
        if (glide == null) {
            glide = new Glide();
        }
        return glide;
    }

    /**
     * A new manager comes back on each call; Glide reuses one per context.
     */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public BitmapPool getBitmapPool() {
        return bitmapPool;
    }
}
