package com.bytedance.msdk.api.reward;

import java.util.Map;

/**
 * Stand-in for the GroMore ad SDK's reward result: whether the reward is earned, and extra data by name.
 */
public interface RewardItem {
    boolean rewardVerify();

    Map<String, Object> getCustomData();
}
