/*
 * Each loadAd call builds a new GMInterstitialFullAd for the code id, replacing the field, and
 * passes it the load callback given at construction. destroy then acts only on the latest ad.
 */
package app.core.ad.manager;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

/**
 * Loads the full-screen interstitial of a code id into interstitialFullAd; the load callback hears the
 * result and shows it.
 */
public class InterstitialManager {
    public static final String TAG = "InterstitialManager";

    public final Activity activity;
    public final GMInterstitialFullAdLoadCallback loadCallback;
    public GMInterstitialFullAd interstitialFullAd;

    public InterstitialManager(Activity activity, GMInterstitialFullAdLoadCallback loadCallback) {
        this.activity = activity;
        this.loadCallback = loadCallback;
    }

    public void loadAd(String codeId) {
        // The field is set before loading starts, so code that reads it from a load callback sees
        // the ad being loaded.
        interstitialFullAd = new GMInterstitialFullAd(activity, codeId);
        interstitialFullAd.loadAd(new GMAdSlotInterstitialFull.Builder().build(), loadCallback);
    }

    public void destroy() {
        // The null check covers a destroy call made before any loadAd.
        if (interstitialFullAd != null) interstitialFullAd.destroy();
    }
}
