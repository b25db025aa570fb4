package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's splash request: how long to wait for the ad, and whether to take the
 * bottom (fallback) ad at once instead of waiting for the SDK's config.
 */
public class GMAdSlotSplash {
    public int timeOut;
    public boolean forceLoadBottom;

    public static class Builder {
        private final GMAdSlotSplash slot = new GMAdSlotSplash();

        public Builder setTimeOut(int millis) {
            slot.timeOut = millis;
            return this;
        }

        public Builder setForceLoadBottom(boolean force) {
            slot.forceLoadBottom = force;
            return this;
        }

        public GMAdSlotSplash build() {
            return slot;
        }
    }
}
