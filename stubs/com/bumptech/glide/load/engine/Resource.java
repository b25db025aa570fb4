package com.bumptech.glide.load.engine;

/**
 * Stand-in for Glide's Resource: a holder for a decoded image passed between transformations.
 */
public interface Resource<Z> {
    Z get();
}
