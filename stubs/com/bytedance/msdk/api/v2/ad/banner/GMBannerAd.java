package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

/**
 * Stand-in for the GroMore ad SDK's banner: once loaded, getBannerView() is the placeholder with a close
 * control "×". It is shown when the app puts it on screen; the close control tells the listener, and the
 * app removes the view.
 */
public class GMBannerAd extends StandInAd {
    private GMBannerAdListener listener;
    private GMBannerAdLoadCallback callback;
    private GMAdSlotBanner slot;

    public GMBannerAd(Activity activity, String codeId) {
        super(activity, codeId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        this.slot = slot;
        this.callback = callback;
        load(0, false);
    }

    @Override
    protected void onLoaded() {
        placeholder("×", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClosed();
            }
        });
        view.setLayoutParams(new ViewGroup.LayoutParams(slot.width > 0 ? slot.width : ViewGroup.LayoutParams.MATCH_PARENT,
                slot.height > 0 ? slot.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        showWhenAttached();
        callback.onAdLoaded();
    }

    @Override
    protected void onShow() {
        if (listener != null) listener.onAdShow();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        callback.onAdFailedToLoad(error);
    }

    /** A banner stays ready while it is loaded, shown or not. */
    @Override
    public boolean isReady() {
        return loaded && !destroyed;
    }

    public View getBannerView() {
        return loaded ? view : null;
    }
}
