package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's native (feed) request: how many ads, rendered by the SDK (express) or by
 * the app (self-render), and the express view's size in pixels.
 */
public class GMAdSlotNative {
    public static final int TYPE_EXPRESS_AD = 1;
    public static final int TYPE_NATIVE = 2;

    /** The style that the stand-in's mediation config gives a request naming none; a test may set it. */
    public static int configStyleType = TYPE_NATIVE;

    public int adCount = 1;
    public int adStyleType = configStyleType;
    public int width;
    public int height;

    public static class Builder {
        private final GMAdSlotNative slot = new GMAdSlotNative();

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public GMAdSlotNative build() {
            return slot;
        }
    }
}
