/*
 * Tests the full-screen interstitial ad screen the way the app reaches it: show() calls
 * AdUtils.showInterstitial from a plain host activity, takes the Intent it started and builds
 * InterstitialFullActivity from it. With a code id the ad is shown, survives five seconds of
 * looper time and ends only when its Close control is clicked. With a null id the load fails and
 * the screen finishes itself.
 */
package com.beltetec.gm;

import static com.beltetec.app.AppTests.click;
import static com.beltetec.app.AppTests.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.beltetec.vo.AdConfigResponse;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.common.util.ad.AdUtils;
import app.config.ad.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class InterstitialFullActivityTest {
    @Before
    public void initSdk() {
        // The SDK is initialised and its posted work drained first, so the ad load starts against
        // a ready SDK.
        GMMediationAdSdk.initialize(RuntimeEnvironment.getApplication(), new GMAdConfig.Builder().setAppId("5001121").build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen AdUtils.showInterstitial opens, with the server config's interstitial code id. */
    private InterstitialFullActivity show(String codeId) {
        // A fresh config per call holds only the interstitial id, which may be null.
        AdConfig.adIds = new AdConfigResponse();
        AdConfig.adIds.setInterstitial(codeId);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdUtils.showInterstitial(host);
        // The Intent the host started is reused so the screen gets the extras AdUtils put in it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        InterstitialFullActivity activity = Robolectric.buildActivity(InterstitialFullActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void shownThenClosed() {
        InterstitialFullActivity activity = show("102100004");
        View content = activity.findViewById(android.R.id.content);
        assertTrue(texts(content).contains("AD"));
        assertTrue(activity.adShown);

        // Five seconds pass on the looper clock without the screen closing; the Close click ends
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(activity.isFinishing());
        click(content, "Close");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadFailureEndsTheScreen() {
        InterstitialFullActivity activity = show(null);
        assertTrue(activity.isFinishing());
    }
}
