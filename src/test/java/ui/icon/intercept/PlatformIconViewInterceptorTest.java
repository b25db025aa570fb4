/*
 * Checks which notch helper the icon interceptor picks for the maker and brand set through
 * Robolectric's ShadowBuild. A vivo helper must come back as the same object on a second look-up.
 * HONOR under HUAWEI and Redmi under Xiaomi still map to their makers' helpers, while samsung and
 * Google get the default one. A Huawei helper on a device without Huawei's notch API must report
 * no notch.
 */
package ui.icon.intercept;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.notch.IconNotchHelper;
import app.notch.NotchHelperRegistry;
import app.notch.vendor.DefaultNotchHelper;
import app.notch.vendor.HuaweiNotchProvider;
import app.notch.vendor.MiuiNotchProvider;
import app.notch.vendor.OppoNotchProvider;
import app.notch.vendor.VivoNotchProvider;

import com.tencent.ysdk.shell.framework.SdkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PlatformIconViewInterceptorTest {

    /**
     * helperCache is a static map, so without this clear the helpers cached in one test would
     * still be there in the next.
     */
    @After
    public void clearCache() {
        NotchHelperRegistry.helperCache.clear();
    }

    /**
     * Sets the fake Build manufacturer and brand first, so the new interceptor's getNotchHelper
     * sees that device.
     */
    private static IconNotchHelper helperFor(String manufacturer, String brand) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setBrand(brand);
        return new PlatformIconViewInterceptor(SdkConfig.getInstance()).getNotchHelper();
    }

    @Test
    public void picksTheNotchHelperOfTheDeviceMakerAndSharesIt() {
        IconNotchHelper vivo = helperFor("vivo", "vivo");
        assertTrue(vivo instanceof VivoNotchProvider);
        assertSame(vivo, helperFor("vivo", "vivo"));

        assertTrue(helperFor("HUAWEI", "HONOR") instanceof HuaweiNotchProvider);
        assertTrue(helperFor("Xiaomi", "Redmi") instanceof MiuiNotchProvider);
        assertTrue(helperFor("OPPO", "OPPO") instanceof OppoNotchProvider);
        assertTrue(helperFor("samsung", "samsung") instanceof DefaultNotchHelper);
        assertTrue(helperFor("Google", "google") instanceof DefaultNotchHelper);
    }

    @Test
    public void aVendorHelperOnAnotherMakersDeviceReportsNoNotch() {
        IconNotchHelper huawei = helperFor("HUAWEI", "HUAWEI");
        // The Huawei notch API is absent here, so the look-up fails and counts as no notch.
        assertFalse(huawei.getNotchInfo(RuntimeEnvironment.getApplication()).hasNotch);
    }
}
