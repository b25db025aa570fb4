/*
 * Checks the launch gift flow from start to finish under Robolectric. A launch intent flagged as
 * coming from the app store makes the manager report a pending gift. A guest login followed by
 * showTorvaTecView opens a floating web window on the host's server, and a jsbridge URL handled by
 * that page's client reaches the registered listener. Setup resets both manager singletons and
 * loads a module before each test. Teardown clears the system property and stops the host.
 */
package app.torvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.api.LoginHost;
import app.belvenix.BelveNixManager;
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

/** The launch gift: a launch from the app store, the gift page, and the gift handed to the game. */
@RunWith(RobolectricTestRunner.class)
public class TorvaTecTest {
    private LoginHost host;

    @Before
    public void start() throws Exception {
        host = new LoginHost();
        System.setProperty("YSDK_IMMERSIVE_ICON_SWITCH", "true");
        // Clearing the static instances makes getInstance build fresh managers, so no listener or
        // pending gift carries over from an earlier test.
        BelveNixManager.instance = null;
        TorvaTecManager.instance = null;
        ModuleRegistry.getInstance().loadModule("belveNix");
    }

    @After
    public void stop() {
        System.clearProperty("YSDK_IMMERSIVE_ICON_SWITCH");
        host.stop();
    }

    @Test
    public void aLaunchFromTheStoreShowsTheGiftPageWhichHandsTheGiftToTheGame() throws Exception {
        List<String> gifts = new CopyOnWriteArrayList<>();
        TorvaTecManager.getInstance().regOnTorvaTecListener((id, time, tag) -> gifts.add(id + "/" + time + "/" + tag));
        // No gift is pending until the store launch flag arrives.
        assertFalse(TorvaTecManager.getInstance().checkTorvaTec());

        LoginManager.getInstance().getUserService().handleIntent(new Intent().putExtra("INTENT_LAUNCH_FROM_YYB", true));
        assertTrue(TorvaTecManager.getInstance().checkTorvaTec());
        LoginManager.getInstance().login(ePlatform.Guest);
        TorvaTecManager.getInstance().showTorvaTecView();
        // The page opens asynchronously, so the host is run until the floating web window exists.
        host.runUntil(() -> host.window(FloatWindowWebView.class) != null);
        // Once the page has been shown, the pending gift is consumed and the check reads false
        // again.
        assertFalse(TorvaTecManager.getInstance().checkTorvaTec());

        WebView page = host.window(FloatWindowWebView.class).getContentView().getView();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(host.server.getUrl() + "/game_menu/torvaTec"));
        // The query's giftId, timestamp and giftTag reach the listener, which joins them as
        // g1/1700000000/daily.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "jsbridge://torvaTec/sendTorvaTec?giftId=g1&timestamp=1700000000&giftTag=daily");
        assertEquals("[g1/1700000000/daily]", gifts.toString());
    }
}
