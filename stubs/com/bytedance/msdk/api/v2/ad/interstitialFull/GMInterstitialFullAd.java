package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

/**
 * Stand-in for the GroMore ad SDK's full-screen interstitial: the placeholder over the activity; show, click,
 * then skip or (after PLAY_MILLIS) video complete, then closed.
 */
public class GMInterstitialFullAd extends StandInAd {
    private GMInterstitialFullAdListener listener;
    private GMInterstitialFullAdLoadCallback callback;

    public GMInterstitialFullAd(Activity activity, String codeId) {
        super(activity, codeId);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    /**
     * The slot is ignored in this stub, unlike the SDK, which loads the ad with it.
     */
    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        this.callback = callback;
        load(0, false);
    }

    @Override
    protected void onLoaded() {
        callback.onInterstitialFullAdLoad();
        // Here onInterstitialFullCached follows the load at once, whereas the SDK reports it
        // later, once the video is cached.
        if (loaded) callback.onInterstitialFullCached();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        callback.onInterstitialFullLoadFail(error);
    }

    public void showAd(Activity activity) {
        if (!isReady()) {
            if (listener != null) listener.onInterstitialFullShowFail(notReady());
            return;
        }
        showFullScreen(activity);
    }

    @Override
    protected void onShow() {
        if (listener != null) listener.onInterstitialFullShow();
    }

    @Override
    protected void onAdClick() {
        if (listener != null) listener.onInterstitialFullClick();
    }

    @Override
    protected void onSkip() {
        if (listener != null) listener.onSkippedVideo();
    }

    @Override
    protected void onComplete() {
        if (listener != null) listener.onVideoComplete();
    }

    @Override
    protected void onClose() {
        if (listener != null) listener.onInterstitialFullClosed();
    }
}
