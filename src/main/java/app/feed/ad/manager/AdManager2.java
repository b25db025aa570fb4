package app.feed.ad.manager;

import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import app.common.util.ad.AdUtils;

/**
 * Loads the feed (native) ads of a code id for a view; width and height are in dp. The load callback
 * hears the ads.
 */
public class AdManager2 {
    public static final String TAG = "FeedAdManager";

    public final Context context;
    public final GMNativeAdLoadCallback loadCallback;
    public String codeId;
    public int adCount;
    public int orientation;
    public int width;
    public int height;
    public boolean loading;
    public GMUnifiedNativeAd unifiedAd;
    /** Loads the ads once the ad SDK's config is there. */
    public final GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            // Repeats the last request with the code id, count and orientation that loadAd stored
            // in the fields.
            loadAd(codeId, adCount, orientation);
        }
    };

    public AdManager2(View view, GMNativeAdLoadCallback loadCallback) {
        this.context = view.getContext();
        this.loadCallback = loadCallback;
    }

    public void loadAd(String codeId, int adCount, int orientation) {
        this.codeId = codeId;
        this.adCount = adCount;
        this.orientation = orientation;
        // Stays true until finishLoading is called; nothing in this class clears it.
        loading = true;
        // Each call replaces unifiedAd with a new object for this code id.
        unifiedAd = new GMUnifiedNativeAd(context, codeId);
        // width and height are dp fields that loadAd never sets. They are 0 until a caller sets
        // them, and are converted to pixels here.
        unifiedAd.loadAd(new GMAdSlotNative.Builder().setAdCount(adCount)
                .setImageAdSize(AdUtils.dipToPx(context, width), AdUtils.dipToPx(context, height)).build(), loadCallback);
    }

    public void finishLoading() {
        loading = false;
    }
}
