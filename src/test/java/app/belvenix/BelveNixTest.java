package app.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.api.LoginHost;
import app.module2.ModuleRegistry;
import app.user.LoginManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The immersive icon as a game uses it: its features come from the SDK backend stand-in after login. */
@RunWith(RobolectricTestRunner.class)
public class BelveNixTest {
    private LoginHost host;
    /**
     * State-change listeners append tag=isRed strings here; a copy-on-write list takes appends
     * from any thread while the test reads it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        host = new LoginHost();
        // Drops the manager singleton so no listener or pending feature carries over from another
        // test.
        BelveNixManager.instance = null;
    }

    @After
    public void stop() {
        // The switch is a system property, cleared here so it does not reach later tests.
        System.clearProperty("YSDK_IMMERSIVE_ICON_SWITCH");
        host.stop();
    }

    private String pageShown() {
        // window() finds the page whether it is a window itself or that window's first child; it
        // is null until the SDK shows one.
        FloatWindowWebView page = host.window(FloatWindowWebView.class);
        // The shadow of the page's WebView gives the last URL it loaded.
        return page == null ? null : shadowOf(page.getContentView().getView()).getLastLoadedUrl();
    }

    @Test
    public void aFeatureAskedForBeforeLoginOpensOnceTheMenuArrivesAndItsRedPointIsCleared() throws Exception {
        System.setProperty("YSDK_IMMERSIVE_ICON_SWITCH", "true");
        ModuleRegistry.getInstance().loadModule("belveNix");
        BelveNixManager.getInstance().regOnStateChangeListener((tag, isRed) -> heard.add(tag + "=" + isRed));
        // Asked for before any login, so the feature waits for the menu that the login brings.
        BelveNixManager.getInstance().performFeature("torvaTec");

        LoginManager.getInstance().login(ePlatform.Guest);
        // Runs the SDK's clock in 100 ms steps until the page appears, for at most 50 s.
        host.runUntil(() -> pageShown() != null);

        assertTrue(pageShown().startsWith(host.server.getUrl() + "/game_menu/torvaTec"));
        // Opening the feature cleared its red point, and the listener heard that once.
        assertEquals("[torvaTec=false]", heard.toString());
        // A listener that comes later hears the red point as it now stands: seen.
        heard.clear();
        BelveNixManager.getInstance().regOnStateChangeListener((tag, isRed) -> heard.add(tag + "=" + isRed));
        assertEquals("[torvaTec=false]", heard.toString());
    }

    @Test
    public void withItsSwitchOffAFeatureDoesNothing() throws Exception {
        ModuleRegistry.getInstance().loadModule("belveNix");
        BelveNixManager.getInstance().performFeature("torvaTec");
        // Nothing ends this wait, so the SDK runs the full 50 s of its clock, which shows that no
        // page appears late.
        host.runUntil(() -> false);
        assertNull(pageShown());
        assertEquals("", BelveNixManager.getInstance().getIconVersion());
    }
}
