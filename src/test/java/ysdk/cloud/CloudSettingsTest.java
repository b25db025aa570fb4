/*
 * Drives cloud-settings pulls against the server that LoginHost holds, whose recorded requests the
 * tests read back by path. The first test gives the app an icon switch, then waits until
 * ConfigManager has it and a fresh ConfigManager loads it. It also checks the scene-0 request's
 * parameters, and after a guest login it expects exactly one scene-1 pull carrying the user's
 * openid. The second test gives two rules of one level and expects the newer one to be kept. Each
 * test begins with reset singletons and an empty rule map and stops the host afterwards.
 */
package ysdk.cloud;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.api.LoginHost;
import app.sdk.config.rules.RemoteConfigLoader;
import app.sdk.config.rules.YsdkConfig;
import app.sdk.config.rules.YsdkConfigManager;
import app.user.LoginManager;
import ysdk.cloud.settings.CloudSettingsRequester;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import standin.SdkBackendServer;

/** Cloud settings and remote config rules as the SDK pulls them: at its start (scene 0) and after a login (scene 1). */
@RunWith(RobolectricTestRunner.class)
public class CloudSettingsTest {
    private LoginHost host;
    private String appId;

    @Before
    public void start() throws Exception {
        host = host();
        // configs is static, so rules stored by an earlier test are dropped before this one runs.
        YsdkConfigManager.configs.clear();
        appId = SdkConfig.getInstance().getAppId();
    }

    /** The game with the backend stand-in, the login modules and a native library folder; no settings pulled yet. */
    public static LoginHost host() throws Exception {
        LoginHost host = new LoginHost();
        libraryDir(SdkConfig.getInstance().getContext());
        // These four singletons are set to null so that no instance made in an earlier test is
        // carried into this one.
        CloudSettingManager.instance = null;
        CloudSettingsLoader.instance = null;
        CloudSettingsRequester.instance = null;
        RemoteConfigLoader.instance = null;
        return host;
    }

    /** The app's native library folder (a device has one), with the SDK's library in it: its bytes. */
    public static byte[] libraryDir(Context context) throws Exception {
        File dir = new File(context.getFilesDir(), "lib");
        dir.mkdirs();
        // nativeLibraryDir now names the created folder, and the library file written there has
        // known bytes, which the first test hashes to check the soMd5 parameter.
        context.getApplicationInfo().nativeLibraryDir = dir.getPath();
        byte[] library = "libYSDK".getBytes("UTF-8");
        Files.write(new File(dir, "libYSDK.so").toPath(), library);
        return library;
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Keeps, in the order the server recorded them, only the requests to the path whose scene
     * parameter equals the given one; a request without a scene is skipped.
     */
    private List<SdkBackendServer.Request> sent(String path, String scene) {
        List<SdkBackendServer.Request> sent = new ArrayList<>();
        for (SdkBackendServer.Request request : host.sent(path)) {
            if (scene.equals(request.param("scene"))) {
                sent.add(request);
            }
        }
        return sent;
    }

    @Test
    public void theStartKeepsTheServersSwitchesForTheNextStartAndALoginPullsSceneOneOnce() throws Exception {
        // The server holds YSDK_ICON_SWITCH=1 for this app id, and the await below polls until
        // ConfigManager reads it as true.
        host.server.appSwitches.put(appId, new JSONObject().put("YSDK_ICON_SWITCH", "1"));
        CloudSettingManager.getInstance().pullCloudSettings(0);
        await(() -> ConfigManager.getBoolean("YSDK_ICON_SWITCH", false));
        // Loading a new ConfigManager from the context shows that the switch was stored, not just
        // held in memory.
        ConfigManager nextStart = new ConfigManager();
        nextStart.load(SdkConfig.getInstance().getContext());
        assertEquals("1", nextStart.get("YSDK_ICON_SWITCH"));
        SdkBackendServer.Request request = sent("/conf/get_ysdk_update_conf", "0").get(0);
        assertEquals("1", request.param("os"));
        // The expected value is the lowercase hex MD5 of the library bytes; libraryDir writes the
        // same bytes again, so it matches the file the request was built from.
        assertEquals(app.util.hex.CodecUtil.encode(MessageDigest.getInstance("MD5").digest(libraryDir(SdkConfig.getInstance().getContext()))).toLowerCase(),
                request.param("soMd5"));
        assertEquals(SdkConfig.getInstance().getAppVersion(), request.param("appVersionName"));
        assertFalse(request.param("productModel").isEmpty());
        // The start leads to one /conf/get_conf request; the login below must bring the count to
        // two.
        await(() -> host.sent("/conf/get_conf").size() == 1);

        LoginManager.getInstance().login(ePlatform.Guest);
        host.nextTold();
        await(() -> host.sent("/conf/get_conf").size() == 2);
        // The pause gives a second scene-1 pull time to show up, so that the count of one checked
        // next is meaningful.
        Thread.sleep(300);
        assertEquals(1, sent("/conf/get_ysdk_update_conf", "1").size());
        assertEquals(LoginManager.getInstance().getLoginRecord().open_id, sent("/conf/get_ysdk_update_conf", "1").get(0).param("openid"));
    }

    @Test
    public void ysdkRulesKeepTheNewestRuleOfEachLevel() throws Exception {
        // Both rules have level "all": version 2 with a whitelist and the channel switch off, then
        // version 1 with neither. The stored config must be version 2 even though version 1 comes
        // after it.
        JSONArray rules = new JSONArray()
                .put(new JSONObject().put("ysdk_rules_level", "all").put("ysdk_rules_version", 2)
                        .put("ysdk_rules_cloud_guid_white_list", "g1,g2").put("ysdk_rules_cloud_channel_switch", false))
                .put(new JSONObject().put("ysdk_rules_level", "all").put("ysdk_rules_version", 1));
        // Rules are keyed by the open app id, while the switches in the first test use the app id.
        host.server.appRules.put(SdkConfig.getInstance().getOpenAppId(), new JSONObject().put("ysdk_rules", rules));
        CloudSettingManager.getInstance().pullCloudSettings(0);
        await(() -> YsdkConfigManager.configs.containsKey("all"));
        YsdkConfig config = YsdkConfigManager.configs.get("all");
        assertEquals(2, config.configVersion);
        assertTrue(config.guidWhiteList.contains("g2"));
        assertFalse(config.cloudChannelSwitch);
    }
}
