package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Glide's RequestOptions: a reusable set of bitmap transformations that
 * RequestBuilder.apply adds after its own.
 */
public class RequestOptions {
    public final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    public RequestOptions transform(Transformation<Bitmap> transformation) {
        transformations.add(transformation);
        return this;
    }
}
