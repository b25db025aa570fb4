/*
 * Works with the screen through its public fields: it reads adReady and adShown, takes the ad from
 * adController, and sets adShown itself, so the callback and the screen share that state.
 * onInterstitialFullLoad only logs, and showing waits for the cached event.
 */
package ad.mediation;

import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.beltetec.gm.InterstitialFullActivity;

import app.common.util.ad.AdUtils;

/**
 * Load callback of the interstitial screen: once the ad is cached it is shown, once, with the screen's
 * listener; a failed load ends the screen.
 */
public class InterstitialActivityLoadCallback implements GMInterstitialFullAdLoadCallback {
    public final InterstitialFullActivity activity;

    public InterstitialActivityLoadCallback(InterstitialFullActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialFullAdLoad() {
        Log.d("InterstitialFull", "onInterstitialFullAdLoad");
    }

    @Override
    public void onInterstitialFullCached() {
        Log.d("InterstitialFull", "onInterstitialFullCached");
        // Both flags must hold. adShown is set right after showAd, so a second cached event finds
        // it true and does not show the ad again. While adReady is false, nothing is shown here.
        if (activity.adReady && !activity.adShown) {
            GMInterstitialFullAd ad = activity.adController.interstitialFullAd;
            // The listener is set before showAd so that the shown ad's events reach the screen's
            // listener.
            ad.setAdInterstitialFullListener(activity.adListener);
            ad.showAd(activity);
            activity.adShown = true;
        }
    }

    @Override
    public void onInterstitialFullLoadFail(AdError adError) {
        Log.e("InterstitialFull", "load interstitial full ad error : " + adError.code + ", " + adError.message);
        AdUtils.showToast(activity, "当前广告加载失败，请稍后再试");
        activity.finish();
    }
}
