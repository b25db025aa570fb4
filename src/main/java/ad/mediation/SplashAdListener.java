/*
 * Ends the splash screen on any terminal splash-ad event: a show failure, a skip or a dismiss each
 * calls SplashActivity.removeViewsAndFinish on the held activity. Show and click only log, leaving
 * the splash in place.
 */
package ad.mediation;

import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.beltetec.gm.SplashActivity;

public class SplashAdListener implements GMSplashAdListener {
    /**
     * This is the activity torn down by removeViewsAndFinish when the ad ends.
     */
    public final SplashActivity activity;

    public SplashAdListener( SplashActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onAdShow() {
        Log.d( SplashActivity.logTag, "onAdShow" );
    }

    @Override
    public void onAdShowFail( AdError adError ) {
        Log.d( SplashActivity.logTag, "onAdShowFail" );
        SplashActivity.removeViewsAndFinish( this.activity );
    }

    @Override
    public void onAdSkip() {
        Log.d( SplashActivity.logTag, "onAdSkip" );
        SplashActivity.removeViewsAndFinish( this.activity );
    }

    @Override
    public void onAdDismiss() {
        Log.d( SplashActivity.logTag, "onAdDismiss" );
        SplashActivity.removeViewsAndFinish( this.activity );
    }

    @Override
    public void onAdClicked() {
        Log.d( SplashActivity.logTag, "onAdClicked" );
    }
}
