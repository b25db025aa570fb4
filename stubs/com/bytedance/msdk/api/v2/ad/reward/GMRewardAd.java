package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GroMore ad SDK's reward video: the placeholder over the activity; show, click, then
 * either skip (no reward) or, after PLAY_MILLIS, video complete and the reward verified; then closed.
 */
public class GMRewardAd extends StandInAd {
    private GMRewardedAdListener listener;
    private GMRewardedAdLoadCallback callback;

    public GMRewardAd(Activity activity, String codeId) {
        super(activity, codeId);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * The slot is ignored in this stub, unlike the SDK, which loads the ad with it.
     */
    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        this.callback = callback;
        load(0, false);
    }

    @Override
    protected void onLoaded() {
        callback.onRewardVideoAdLoad();
        if (loaded) callback.onRewardVideoCached();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        callback.onRewardVideoLoadFail(error);
    }

    public void showRewardAd(Activity activity) {
        if (!isReady()) {
            if (listener != null) listener.onRewardedAdShowFail(notReady());
            return;
        }
        showFullScreen(activity);
    }

    @Override
    protected void onShow() {
        if (listener != null) listener.onRewardedAdShow();
    }

    @Override
    protected void onAdClick() {
        if (listener != null) listener.onRewardClick();
    }

    @Override
    protected void onSkip() {
        if (listener != null) listener.onSkippedVideo();
    }

    @Override
    protected void onComplete() {
        if (listener == null) return;
        listener.onVideoComplete();
        final GMAdEcpmInfo ecpm = showEcpm;
        // rewardVerify() is fixed at true in this stub, whereas the SDK's can be false when the
        // reward fails to verify.
        listener.onRewardVerify(new RewardItem() {
            @Override
            public boolean rewardVerify() {
                return true;
            }

            @Override
            public Map<String, Object> getCustomData() {
                Map<String, Object> data = new HashMap<>();
                data.put("adnName", ecpm.getAdNetworkPlatformName());
                data.put("transId", ecpm.getRequestId());
                return data;
            }
        });
    }

    @Override
    protected void onClose() {
        if (listener != null) listener.onRewardedAdClosed();
    }
}
