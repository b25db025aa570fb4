/*
 * Hosts a splash ad. onCreate reads the code id from the intent extras and finds the splash
 * container. It then builds a SplashAdLoader from the force-bottom flag, a load callback and a
 * SplashAdListener, both of which reference this activity, and starts loading that code id.
 * removeViewsAndFinish empties the container before finishing, and onDestroy destroys the loader.
 */
package com.beltetec.gm;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.beltetec.app.R;

import ad.mediation.FullScreenActivity;
import ad.mediation.SplashAdListener;
import ad.mediation.SplashLoadCallback;
import app.core.mediation.splash.SplashAdLoader;

public class SplashActivity extends FullScreenActivity {
    /**
     * The tag is "TTAD" followed by the class's simple name, so it reads TTADSplashActivity.
     */
    public static final String logTag = "TTAD" + SplashActivity.class.getSimpleName();

    public SplashAdLoader splashLoader;
    public boolean forceLoadBottom;

    public FrameLayout splashContainer;

    public GMSplashAdListener splashListener;
    public String codeId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gm_splash);

        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle throws.
        codeId = bundle.getString("codeId");
        Log.d(logTag, codeId);

        splashContainer = findViewById(R.id.splash_container);
        // Defaults to false when the extra is absent. The value is passed straight to
        // SplashAdLoader.
        forceLoadBottom = getIntent().getBooleanExtra("extra_force_load_bottom", false);
        splashListener = new SplashAdListener(this);

        splashLoader = new SplashAdLoader(this, forceLoadBottom, new SplashLoadCallback(this), splashListener);

        if (splashLoader != null) {
            splashLoader.loadAd(codeId);
        }
    }

    /**
     * 移除物料显示后 的逻辑
     */
    public static void removeViewsAndFinish(SplashActivity activity) {
        // This method is static and takes the activity as a parameter. The container's child views
        // are removed before finish is called.
        activity.splashContainer.removeAllViews();
        activity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate has created the loader.
        if (splashLoader != null) {
            splashLoader.destroy();
        }
    }

}
