/*
 * Full-screen host for a mediated interstitial ad. onCreate reads the ad code id from the launch
 * intent and builds a toast listener plus an InterstitialManager whose load callback is tied to
 * this activity. It then asks the manager to load that code id. onDestroy releases the manager.
 */
package com.beltetec.gm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.beltetec.app.R;

import app.common.util.ad.AdUtils;
import ad.mediation.FullScreenActivity;
import ad.mediation.InterstitialActivityLoadCallback;
import ad.mediation.InterstitialToastListener;
import app.core.ad.manager.InterstitialManager;

public class InterstitialFullActivity extends FullScreenActivity implements View.OnClickListener {

    public InterstitialManager adController;
    public GMInterstitialFullAdListener adListener;
    public Context context;
    /**
     * This field is static, so every instance overwrites the same value in onCreate. It holds the
     * id read by the most recently created instance.
     */
    public static String codeId = "";

    public boolean adShown;
    public boolean adReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gm_full);

        // This stores the base context, not the activity itself.
        context = getBaseContext();
        Bundle bundle = getIntent().getExtras();
        codeId = AdUtils.getBundleString(bundle, "codeId");
        adListener = new InterstitialToastListener(this);
        adController = new InterstitialManager(this, new InterstitialActivityLoadCallback(this));

        adShown = false;
        adReady = true;

        //加载广告
        adController.loadAd(codeId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate has assigned the manager.
        if (adController != null) {
            adController.destroy();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
