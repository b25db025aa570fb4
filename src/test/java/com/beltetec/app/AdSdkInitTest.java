package com.beltetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.beltetec.gm.SplashActivity;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.util.ad.AdUtils;
import app.config.ad.AdConfig;
import standin.AppApiServer;

@RunWith(RobolectricTestRunner.class)
public class AdSdkInitTest {
    private AppApiServer server;

    @Before
    public void start() {
        server = AppApiServer.start();
        AdConfig.baseUrl = server.baseUrl;
        AdConfig.channelConfig = null;
        AdConfig.gromoreEnabled = false;
        AdUtils.sdkInitialized = false;
        // Consent is stored beforehand so no privacy dialog holds back initialisation.
        AdUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isAgree", true).apply();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void configInitsTheAdSdkAndOpensTheSplash() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both the app's init flag and the mediation SDK's config load must finish before the
        // splash is started.
        AppTests.await(() -> AdUtils.sdkInitialized && GMMediationAdSdk.configLoadSuccess());

        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash receives its ad slot id as the codeId extra, taken from the server's config.
        assertEquals("102100003", splash.getStringExtra("codeId"));
    }

    @Test
    public void marketChannelLeavesAdsOff() throws Exception {
        server.channel.addProperty("isMarket", 1);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTests.await(() -> AdConfig.channelConfig != null);
        // Once the channel config has arrived, idling the main looper runs any follow-up work
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AdUtils.sdkInitialized);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
