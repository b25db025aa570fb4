package app.core.mediation.splash;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/**
 * Loads the splash ad of a code id into splashAd: the load callback hears the result, the listener the
 * shown ad. forceLoadBottom takes the bottom (fallback) ad without waiting for the SDK's config.
 */
public class SplashAdLoader {
    public static final String TAG = "SplashAdLoader";
    /** How long the splash waits for its ad before onAdLoadTimeout. */
    public static final int TIMEOUT_MILLIS = 3500;

    public final Activity activity;
    public final boolean forceLoadBottom;
    public final GMSplashAdLoadCallback loadCallback;
    public final GMSplashAdListener adListener;
    public GMSplashAd splashAd;

    public SplashAdLoader(Activity activity, boolean forceLoadBottom, GMSplashAdLoadCallback loadCallback, GMSplashAdListener adListener) {
        this.activity = activity;
        this.forceLoadBottom = forceLoadBottom;
        this.loadCallback = loadCallback;
        this.adListener = adListener;
    }

    public void loadAd(String codeId) {
        splashAd = new GMSplashAd(activity, codeId);
        // The listener is set before loadAd, so it is in place for the shown ad's events.
        splashAd.setAdSplashListener(adListener);
        // Only the timeout and the bottom flag are set on the slot; everything else is the
        // builder's default.
        splashAd.loadAd(new GMAdSlotSplash.Builder().setTimeOut(TIMEOUT_MILLIS).setForceLoadBottom(forceLoadBottom).build(), loadCallback);
    }

    public void destroy() {
        // Does nothing before the first loadAd.
        if (splashAd != null) splashAd.destroy();
    }
}
