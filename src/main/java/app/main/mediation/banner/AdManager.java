package app.main.mediation.banner;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

/**
 * Loads a banner of a code id into banner: the load callback puts its view on screen, the listener hears
 * the shown banner.
 */
public class AdManager {
    public static final String TAG = "BannerAdManager";

    public final Activity activity;
    public final GMBannerAdLoadCallback loadCallback;
    public final GMBannerAdListener adListener;
    public GMBannerAd banner;

    public AdManager(Activity activity, GMBannerAdLoadCallback loadCallback, GMBannerAdListener adListener) {
        this.activity = activity;
        this.loadCallback = loadCallback;
        this.adListener = adListener;
    }

    /** width and height in pixels. */
    public void loadBanner(String codeId, int width, int height) {
        // Each call replaces banner, so destroy only reaches the latest one.
        banner = new GMBannerAd(activity, codeId);
        // The listener is set before loadAd, so it is in place for this load's banner.
        banner.setAdBannerListener(adListener);
        banner.loadAd(new GMAdSlotBanner.Builder().setImageAdSize(width, height).build(), loadCallback);
    }

    public void destroy() {
        // Null until loadBanner has run, so destroy before any load does nothing.
        if (banner != null) banner.destroy();
    }
}
