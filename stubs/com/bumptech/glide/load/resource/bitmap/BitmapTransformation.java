package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Stand-in for Glide's BitmapTransformation: subclasses only draw the new bitmap from the old one
 * (with the shared pool); a null or unchanged result keeps the resource as it was.
 */
public abstract class BitmapTransformation implements Transformation<Bitmap> {
    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();
        // Glide replaces SIZE_ORIGINAL with the bitmap's own size; this stub does not.
        Bitmap transformed = transform(pool, toTransform, outWidth, outHeight);
        return transformed == null || transformed == toTransform ? resource : BitmapResource.obtain(transformed, pool);
    }

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);
}
