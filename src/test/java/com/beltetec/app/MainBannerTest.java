/*
 * Starts the mediation ad SDK and a local AppApiServer, logs a user in and enables ads before
 * MainActivity is built, because the banner is requested while the activity sets up.
 */
package com.beltetec.app;

import static com.beltetec.app.AppTests.click;
import static com.beltetec.app.AppTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltetec.base.SessionManager;
import com.beltetec.vo.AdConfigResponse;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.ad.AdConfig;
import app.crypto.RsaUtils;
import standin.AppApiServer;

/** MainActivity shows the banner ad in its banner container through the banner AdManager. */
@RunWith(RobolectricTestRunner.class)
public class MainBannerTest {
    private AppApiServer server;

    @Before
    public void start() {
        server = AppApiServer.start();
        AdConfig.baseUrl = server.baseUrl;
        RsaUtils.key = server.publicKey;
        GMMediationAdSdk.initialize(RuntimeEnvironment.getApplication(), new GMAdConfig.Builder().setAppId("5001121").build());
        AdConfig.adEnabled = true;
        // The chained assignment makes adIds, adCodes and adConfig one shared object, so the feed
        // and banner ids set next are seen through all three.
        AdConfig.adIds = AdConfig.adCodes = AdConfig.adConfig = new AdConfigResponse();
        AdConfig.adIds.setFeed("102100001");
        AdConfig.adIds.setBanner("102100002");
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin("{\"id\":10001,\"nickname\":\"n\",\"token\":\"t\"}");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void bannerAddedThenClosed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the load callbacks posted to the main looper so the banner view is attached before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(activity.bannerContainer).contains("AD"));

        // Clicks the view showing "×", the banner's close control, which must leave the container
        // empty.
        click(activity.bannerContainer, "×");
        assertEquals(0, activity.bannerContainer.getChildCount());
    }
}
