/*
 * Checks how ModuleRegistry decides what to load: user_qq only when a QQ app id is configured,
 * every start module plus a request for the update settings on YSDKApi.init, and a refusal with a
 * logged message when login comes before init. The tests reset ModuleRegistry.instance,
 * LoginManager.instance and system properties themselves, clearing properties in finally blocks,
 * because these statics outlive a single test.
 */
package app.module2;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.user.LoginManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.SdkBackendServer;

@RunWith(RobolectricTestRunner.class)
public class ModuleRegistryTest {

    @Test
    public void qqLoginLoadsOnlyWithTheQqAppIdOfTheShippedIni() {
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ModuleRegistry registry = ModuleRegistry.getInstance();
        assertTrue(registry.canLoadModule("user_qq"));
        // An empty QQ_APP_ID property takes the place of the ini's id, so user_qq is refused while
        // msgBox, which is not tied to the QQ id, still loads.
        System.setProperty("QQ_APP_ID", "");
        try {
            assertFalse(registry.canLoadModule("user_qq"));
            assertTrue(registry.canLoadModule("msgBox"));
        } finally {
            System.clearProperty("QQ_APP_ID");
        }
    }

    @Test
    public void ysdkInitLoadsEveryModuleOfTheStartAndPullsTheStartSettings() throws Exception {
        SdkBackendServer server = SdkBackendServer.start();
        // Sends backend calls to the local server; the domain is emptied and the registry reset so
        // init starts with no modules loaded.
        System.setProperty("YSDK_URL", server.getUrl());
        BaseHttpRequest.domain = "";
        ModuleRegistry.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // nativeLibraryDir is pointed at a directory that exists in the test app.
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", 0).getPath();
        try {
            YSDKApi.init(Robolectric.buildActivity(Activity.class).setup().get());

            for (String name : new String[]{"stat", "msgBox", "user_qq", "user_wx", "user_guest", "user",
                    "user_free_login", "pay", "belveNix", "h5game", "icon"}) {
                assertTrue(name, ModuleRegistry.getInstance().isModuleLoaded(name));
            }
            // The first request should be /conf/get_ysdk_update_conf with scene "0".
            await(() -> !server.requests.isEmpty());
            assertEquals("/conf/get_ysdk_update_conf", server.requests.get(0).path);
            assertEquals("0", server.requests.get(0).param("scene"));
        } finally {
            System.clearProperty("YSDK_URL");
            // innerListeners is a static list, so it is emptied for the tests that follow.
            LoginManager.innerListeners.clear();
            server.stop();
        }
    }

    @Test
    public void aLoginBeforeYsdkInitIsRefusedWithTheInitMessage() {
        ModuleRegistry.instance = null;
        LoginManager.instance = null;
        // With both singletons reset, login(QQ) is expected to log the init-required message,
        // checked word for word, as the first YSDK_LOGIN_CORE entry and to create no user service.
        LoginManager.getInstance().login(ePlatform.QQ);
        assertEquals("调用login方法之前需要先调用YSDKApi.init方法进行初始化",
                ShadowLog.getLogsForTag("YSDK_LOGIN_CORE").get(0).msg);
        assertNull(LoginManager.getInstance().getUserService());
    }
}
