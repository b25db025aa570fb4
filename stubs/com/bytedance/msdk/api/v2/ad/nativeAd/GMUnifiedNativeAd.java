package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GroMore ad SDK's native (feed) ad loader: loads the slot's count of native ads, express
 * or self-rendered as the slot asks.
 */
public class GMUnifiedNativeAd extends StandInAd {
    private GMNativeAdLoadCallback callback;
    private GMAdSlotNative slot;
    private final List<GMNativeAd> ads = new ArrayList<>();

    public GMUnifiedNativeAd(Context context, String codeId) {
        super(context, codeId);
    }

    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        this.slot = slot;
        this.callback = callback;
        load(0, false);
    }

    @Override
    protected void onLoaded() {
        List<GMNativeAd> loadedAds = new ArrayList<>();
        // This stub always hands out max(1, adCount) ads, so 0 or 1 gives one and 3 gives three,
        // whereas the SDK may fill fewer than asked.
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            loadedAds.add(new GMNativeAd(context, codeId, slot, bestEcpm));
        }
        ads.addAll(loadedAds);
        callback.onAdLoaded(loadedAds);
    }

    @Override
    protected void onLoadFailed(AdError error) {
        callback.onAdLoadedFail(error);
    }

    @Override
    public void destroy() {
        super.destroy();
        for (GMNativeAd ad : ads) ad.destroy();
    }
}
