package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's reward video request (no option of it is used yet).
 */
public class GMAdSlotRewardVideo {
    public static class Builder {
        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo();
        }
    }
}
