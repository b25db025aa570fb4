/*
 * Checks that pulling cloud settings wakes the app store's service when the wake switch is on. The
 * installed store version (200) must be at least the minimum set (100). After the first wake, a
 * second pull the same day starts nothing, because the daily limit is set to one. Setup sets the
 * three switches as system properties and installs the store package in Robolectric's package
 * manager. Teardown clears them.
 */
package app.wakeup;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.api.LoginHost;
import ysdk.cloud.CloudSettingManager;
import ysdk.cloud.CloudSettingsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's start wakes the app store's service when the switches ask for it, at most YSDK_WAKE_TIMES a day. */
@RunWith(RobolectricTestRunner.class)
public class WakeupTest {
    private LoginHost host;

    @Before
    public void start() throws Exception {
        host = CloudSettingsTest.host();
        System.setProperty("YSDK_WAKE_SWITCH", "1");
        System.setProperty("YSDK_WAKE_YYB_MIN_VER", "100");
        System.setProperty("YSDK_WAKE_TIMES", "1");
        PackageInfo store = new PackageInfo();
        store.packageName = "com.tencent.android.qqdownloader";
        // Version 200 is above the minimum of 100, so the store qualifies for a wake.
        store.setLongVersionCode(200);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }

    @After
    public void stop() {
        System.clearProperty("YSDK_WAKE_SWITCH");
        System.clearProperty("YSDK_WAKE_YYB_MIN_VER");
        System.clearProperty("YSDK_WAKE_TIMES");
        host.stop();
    }

    @Test
    public void theStartWakesTheStoreOnceADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The pull runs off the main thread, so the test polls until a started service appears.
        CloudSettingManager.getInstance().pullCloudSettings(0);
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent wake = shadowOf(app).getNextStartedService();
        assertEquals("com.tencent.assistant.sdk.SDKSupportService", wake.getComponent().getClassName());
        assertEquals("ysdk", wake.getStringExtra("via"));
        // The pause lets the repeated attempts of the same wake queue up, so the loop can drain
        // them all before the second pull.
        Thread.sleep(500);
        while (shadowOf(app).getNextStartedService() != null) {
            // the same wake, tried again while the store's instrumentation can't be started
        }

        CloudSettingManager.getInstance().pullCloudSettings(0);
        Thread.sleep(500);
        // With YSDK_WAKE_TIMES at 1, the second pull starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
