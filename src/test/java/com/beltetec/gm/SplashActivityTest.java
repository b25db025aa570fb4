/*
 * Builds SplashActivity with a codeId extra and checks that the screen finishes when Skip is
 * clicked on a shown ad, when the shown ad runs out after six seconds of looper time, when the
 * load fails and when the load times out. Skip is also expected to take the ad view out of the
 * splash container.
 */
package com.beltetec.gm;

import static com.beltetec.app.AppTests.click;
import static com.beltetec.app.AppTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ad.mediation.SplashLoadCallback;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void initSdk() {
        GMMediationAdSdk.initialize(RuntimeEnvironment.getApplication(), new GMAdConfig.Builder().setAppId("5001121").build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SplashActivity create(String codeId) {
        // The ad code id travels as the "codeId" extra, the way the screen is started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("codeId", codeId);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void shownThenFinishedOnSkip() {
        SplashActivity activity = create("102100003");
        // Runs the posted load callbacks so the ad view is in the container before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(activity.splashContainer).contains("AD"));
        assertFalse(activity.isFinishing());

        click(activity.splashContainer, "Skip");
        assertTrue(activity.isFinishing());
        assertEquals(0, activity.splashContainer.getChildCount());
    }

    @Test
    public void finishedWhenTheShownAdIsOver() {
        SplashActivity activity = create("102100003");
        // Six seconds on the looper clock let the shown ad run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishedOnLoadFailure() {
        SplashActivity activity = create("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishedOnLoadTimeout() {
        SplashActivity activity = create("102100003");
        // The timeout is raised directly on a callback bound to the activity instead of waiting
        // for a real one.
        new SplashLoadCallback(activity).onAdLoadTimeout();
        assertTrue(activity.isFinishing());
    }
}
