package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

/**
 * Stand-in for Glide's BitmapPool. This one keeps no bitmaps for reuse: each get() makes a fresh,
 * empty bitmap of the asked size and config.
 */
public class BitmapPool {
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
