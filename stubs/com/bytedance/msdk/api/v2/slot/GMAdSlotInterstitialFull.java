package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's full-screen interstitial request (no option of it is used here).
 */
public class GMAdSlotInterstitialFull {
    public static class Builder {
        public GMAdSlotInterstitialFull build() {
            return new GMAdSlotInterstitialFull();
        }
    }
}
