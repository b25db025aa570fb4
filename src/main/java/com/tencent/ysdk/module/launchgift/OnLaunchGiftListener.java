package com.tencent.ysdk.module.launchgift;

/** Told when the game was launched with a gift: its id, time and tag. */
public interface OnLaunchGiftListener {
    void notifyTorvaTec(String giftId, long timestamp, String giftTag);
}
