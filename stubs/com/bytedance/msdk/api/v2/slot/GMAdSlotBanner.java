package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's banner request: the banner's size in pixels.
 */
public class GMAdSlotBanner {
    public int width;
    public int height;

    public static class Builder {
        private final GMAdSlotBanner slot = new GMAdSlotBanner();

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public GMAdSlotBanner build() {
            return slot;
        }
    }
}
