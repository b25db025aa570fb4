package com.bytedance.msdk.api.v2.ad.nativeAd;

/**
 * Stand-in for the GroMore ad SDK's native ad listener: clicked, shown.
 */
public interface GMNativeAdListener {
    void onAdClick();

    void onAdShow();
}
