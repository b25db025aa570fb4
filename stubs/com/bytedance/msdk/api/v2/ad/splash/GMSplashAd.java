package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/**
 * Stand-in for the GroMore ad SDK's splash ad. Shown, it fills the container with the placeholder and a
 * "Skip" control, and is over (dismissed) after PLAY_MILLIS; the app removes the view.
 */
public class GMSplashAd extends StandInAd {
    private GMSplashAdListener listener;
    private GMSplashAdLoadCallback callback;

    public GMSplashAd(Activity activity, String codeId) {
        super(activity, codeId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, GMSplashAdLoadCallback callback) {
        this.callback = callback;
        load(slot.timeOut, slot.forceLoadBottom);
    }

    @Override
    protected void onLoaded() {
        callback.onSplashAdLoadSuccess();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        callback.onSplashAdLoadFail(error);
    }

    @Override
    protected void onLoadTimeout() {
        callback.onAdLoadTimeout();
    }

    public void showAd(ViewGroup container) {
        if (!isReady()) {
            if (listener != null) listener.onAdShowFail(notReady());
            return;
        }
        shown = true;
        showEcpm = bestEcpm;
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdDismiss();
            }
        };
        container.addView(placeholder("Skip", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(dismiss);
                if (listener != null) listener.onAdSkip();
            }
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onAdShow();
        handler.postDelayed(dismiss, PLAY_MILLIS);
    }
}
