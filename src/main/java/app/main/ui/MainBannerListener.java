/*
 * Takes the main screen's banner callbacks from the ad SDK; each one writes a line under the tag
 * "MainActivity", and only a close changes the screen.
 */
package app.main.ui;

import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.beltetec.app.MainActivity;

/**
 * Listens to the main screen's banner: closing it empties the banner container; the rest is logged.
 */
public class MainBannerListener implements GMBannerAdListener {
    /**
     * Held only so that a close can reach the activity's banner container.
     */
    private final MainActivity activity;

    public MainBannerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShow() {
        Log.d("MainActivity", "banner onAdShow");
    }

    @Override
    public void onAdShowFail(AdError adError) {
        // Logged at error level with the SDK's error code and message, unlike the debug lines of
        // the other callbacks.
        Log.e("MainActivity", "banner onAdShowFail: " + adError.code + ", " + adError.message);
    }

    @Override
    public void onAdClicked() {
        Log.d("MainActivity", "banner onAdClicked");
    }

    @Override
    public void onAdClosed() {
        Log.d("MainActivity", "banner onAdClosed");
        activity.bannerContainer.removeAllViews();
    }

    @Override
    public void onAdOpened() {
        Log.d("MainActivity", "banner onAdOpened");
    }

    @Override
    public void onAdLeftApplication() {
        Log.d("MainActivity", "banner onAdLeftApplication");
    }
}
