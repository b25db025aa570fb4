/*
 * Tests the plugin update cycle against the test host's server. Each test builds a LoginHost,
 * registers a plugin rule for the open app id whose host version range is exactly the current host
 * version, and pulls the cloud settings. It then waits on the downloader's local info to see the
 * outcome. A newer plugin whose md5 matches is loaded and older plugin folders are deleted, while
 * a file with a different md5 is left unloaded. The host is stopped after every test.
 */
package com.tencent.ysdk.shell.framework.plugin;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import app.api.LoginHost;
import ysdk.cloud.CloudSettingManager;
import ysdk.cloud.CloudSettingsTest;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.SdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The plugin update: a plugin rule from /conf/get_conf, the download, the load and the tidy plugin folder. */
@RunWith(RobolectricTestRunner.class)
public class PluginUpdateTest {
    private LoginHost host;
    private Context context;

    @Before
    public void start() throws Exception {
        host = CloudSettingsTest.host();
        // The context is read from SdkConfig after the host has been built.
        context = SdkConfig.getInstance().getContext();
    }

    @After
    public void stop() {
        host.stop();
    }

    private void offerPlugin(int version, String md5, String url) throws Exception {
        // Setting both the minimum and maximum host version to PLUGIN_HOST_VERSION makes the rule
        // apply to this host and no other.
        JSONObject rule = new JSONObject().put("plugin_max_host_version", PluginManager.PLUGIN_HOST_VERSION)
                .put("plugin_min_host_version", PluginManager.PLUGIN_HOST_VERSION).put("plugin_version", version)
                .put("plugin_download_url", url).put("plugin_md5", md5).put("plugin_random_time", 0);
        host.server.appRules.put(SdkConfig.getInstance().getOpenAppId(), new JSONObject().put("plugin_rules", new JSONArray().put(rule)));
        CloudSettingManager.getInstance().pullCloudSettings(0);
    }

    @Test
    public void aNewerPluginIsDownloadedLoadedAndTheOlderFoldersGo() throws Exception {
        // One above the loaded version, so the offered plugin is newer than what is loaded.
        int version = PluginManager.getInstance().getLoadedPluginVersion() + 1;
        // A plugin folder path for an earlier version number; the test later waits for its parent
        // folder to be deleted.
        File old = new File(PluginManager.makePluginDir(version - 1 + 100, "apk"));
        JSONObject file = host.server.addFile("plugin.apk", "plugin code".getBytes("UTF-8"));
        offerPlugin(version, file.getString("md5"), file.getString("url"));

        // The local info exists once the download is recorded, and isHasPreload turns true only
        // once the file has been accepted.
        await(() -> PluginDownloader.readLocalInfo(context) != null && PluginDownloader.readLocalInfo(context).isHasPreload());
        assertEquals(version, PluginManager.getInstance().getLoadedPluginVersion());
        // The loaded plugin file holds exactly the bytes the server served.
        assertEquals("plugin code", new String(java.nio.file.Files.readAllBytes(
                new File(PluginManager.getInstance().getLoadedPluginInfo().getPluginFileInfo().getFilePath()).toPath()), "UTF-8"));
        await(() -> !old.getParentFile().exists());
    }

    @Test
    public void aFileWithAnotherMd5IsNotLoaded() throws Exception {
        int loaded = PluginManager.getInstance().getLoadedPluginVersion();
        JSONObject file = host.server.addFile("plugin.apk", "plugin code".getBytes("UTF-8"));
        // The md5 given does not match the served bytes, so the download must be rejected.
        offerPlugin(loaded + 1, "0123456789abcdef0123456789abcdef", file.getString("url"));

        await(() -> PluginDownloader.readLocalInfo(context) != null);
        // The extra 200 ms lets any late load show up before the loaded version is checked.
        Thread.sleep(200);
        assertEquals(loaded, PluginManager.getInstance().getLoadedPluginVersion());
        assertFalse(PluginDownloader.readLocalInfo(context).isHasPreload());
    }
}
