/*
 * Turns a JSON array of plugin entries into at most one PluginConfig and starts its download. In
 * resolveConfig each entry passes through a host-version range check, a disable flag, version
 * ordering and a required-field check. An entry that passes replaces the held config, so the last
 * entry whose version is not below the current pick wins. Disabled entries also wipe matching
 * cached plugin info from two SharedPreferences files. The config field persists across resolve
 * calls and is never reset here, so a later call compares against an earlier pick and may reuse
 * it.
 */
package com.tencent.ysdk.shell.framework.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.SdkConfig;

import app.storage.Logger2;
import app.sdk.config.rules.ConfigResolver;
import app.report2.ReportHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginConfigResolver implements ConfigResolver {

    /**
     * Current best candidate; null until some entry passes every check.
     */
    private PluginConfig config;

    public PluginConfigResolver() {
    }

    @Override
    public void resolve(@NonNull JSONArray array) {
        try {
            // A JSONException from any entry stops the loop, but the config picked so far is still
            // downloaded below.
            for (int i = 0; i < array.length(); i++) {
                JSONObject pluginObj = array.getJSONObject(i);

                Logger2.log("YSDK_PLUGIN", "PluginConfigInfoResolver: " + pluginObj.toString());

                resolveConfig(pluginObj);

                HashMap<String, String> params = new HashMap<>();
                params.put("type", "origin");
                params.put("config", pluginObj.toString());
                PluginReporter.reportConfigResolve(params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The download starts once per resolve call, after all entries are seen; e.g. entries with
        // versions 3, 5, 4 leave version 5 here.
        if (config != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("plugin_ver", String.valueOf(config.getVersion()));
            PluginReporter.reportDownload(true, "ResolveSuccess", params);
            PluginDownloader.getInstance().download(SdkConfig.getInstance().getContext(), config);
        }
    }

    /**
     * A disabled entry clears caches only if it first passed the host range check, because the
     * disable step runs second.
     */
    private void resolveConfig(JSONObject pluginObj) {

        //1.resolve host version
        boolean b = isHostVersionInRange(pluginObj);
        if (!b) {
            return;
        }

        //2.resolve禁用的配置
        b = handleDisable(pluginObj);
        if (b) {
            return;
        }

        //3.已解析到更高版本时，过滤此插件
        b = isVersionAllowed(pluginObj);
        if (!b) {
            return;
        }

        //4.检查有无必须字段
        b = hasRequiredFields(pluginObj);
        if (!b) {
            return;
        }

        // optInt yields 0 for a missing plugin_version, which hasRequiredFields does not demand.
        config = new PluginConfig.PluginConfigBuilder()
                        .setMaxHostVersion(pluginObj.optInt("plugin_max_host_version"))
                        .setMinHostVersion(pluginObj.optInt("plugin_min_host_version"))
                        .setVersion(pluginObj.optInt("plugin_version"))
                        .setDownloadUrl(pluginObj.optString("plugin_download_url"))
                        .setMd5(pluginObj.optString("plugin_md5"))
                        .setRandomTime(pluginObj.optInt("plugin_random_time"))
                        .build();

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "resolve");
        PluginReporter.reportConfigResolve(params);
    }

    private boolean isHostVersionInRange(JSONObject pluginObj) {
        // Both bounds must be present; a missing bound rejects the entry rather than defaulting to
        // 0.
        if (!pluginObj.has("plugin_max_host_version"))
            return false;
        int maxHost = pluginObj.optInt("plugin_max_host_version");

        if (!pluginObj.has("plugin_min_host_version"))
            return false;
        int minHost = pluginObj.optInt("plugin_min_host_version");

        if (!isHostVersionSupported(maxHost, minHost)) {
            return false;
        }

        return true;
    }

    //检查有无必须字段
    private boolean hasRequiredFields(JSONObject pluginObj) {

        if (!pluginObj.has("plugin_download_url")) {
            return false;
        }

        if (!pluginObj.has("plugin_md5")) {
            return false;
        }

        if (!pluginObj.has("plugin_random_time")) {
            return false;
        }

        return true;
    }

    //已解析到更高版本时，过滤此插件
    private boolean isVersionAllowed(JSONObject pluginObj) {
        // Rejects only strictly lower versions, so an entry with an equal version replaces the
        // held config. With no config yet, even an entry lacking plugin_version passes.
        if (config == null) {
            return true;
        }

        if (!pluginObj.has("plugin_version")) {
            return false;
        }

        int ver = pluginObj.optInt("plugin_version");
        if (config.getVersion() > ver) {
            return false;
        }

        return true;
    }

    /**
     * The entry counts as disabled only when plugin_disable is exactly 1; any other value, or
     * none, lets it continue. Returning true makes resolveConfig skip the entry.
     */
    private boolean handleDisable(JSONObject pluginObj) {
        boolean disable =
                pluginObj.has("plugin_disable")
                        && pluginObj.optInt("plugin_disable") == 1;
        if (disable) {
            clearPreloadCache(pluginObj);
        }

        return disable;
    }

    /**
     * Without plugin_version nothing is reported or cleared. Each preferences file is cleared
     * whole, and only when its stored version code equals the disabled version; e.g. disabling 7
     * with preload at 7 and download at 8 clears only the preload file.
     */
    private void clearPreloadCache(JSONObject pluginObj) {
        if (!pluginObj.has("plugin_version")) {
            return;
        }

        int version = pluginObj.optInt("plugin_version");
        reportHotfixDisable(version);

        SdkConfig sdkConfig = SdkConfig.getInstance();
        Context context = sdkConfig.getContext();

        //清除预加载配置
        SharedPreferences sp0 = context.getSharedPreferences("sp_preload_plugin", Context.MODE_PRIVATE);
        PluginFileInfo pluginFileInfo = new PluginFileInfo().readFromSp(sp0);
        if (pluginFileInfo != null && pluginFileInfo.getVersionCode() == version) {
            sp0.edit().clear().commit();
        }

        //清除下载配置
        SharedPreferences sp1 = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);
        pluginFileInfo = new PluginFileInfo().readFromSp(sp1);
        if (pluginFileInfo != null && pluginFileInfo.getVersionCode() == version) {
            sp1.edit().clear().commit();
        }
    }

    /**
     * Inclusive at both ends: with host version 3, min 2 and max 3 passes, while min 4 fails.
     */
    public static boolean isHostVersionSupported(int maxhost, int minhost) {
        return PluginManager.PLUGIN_HOST_VERSION <= maxhost && PluginManager.PLUGIN_HOST_VERSION >= minhost;
    }

    private void reportHotfixDisable(int version) {
        String ver = String.valueOf(version);
        String ext = "ext";
        String msg = "report disable plugin";
        Logger2.log("YSDK_PLUGIN", "reportHotfixEvent disable ver = " + ver + " , ext = " + ext);
        HashMap<String, String> params = new HashMap<>();
        params.put("plugin_version", ver);
        params.put("plugin_ext", ext);
        ReportHelper.reportEventNow("YSDK_Plugin_Disable", 0, msg, params);
    }
}
