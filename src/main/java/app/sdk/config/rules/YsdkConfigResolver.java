/*
 * Turns the ysdk_rules array into YsdkConfig objects and stores each one in
 * YsdkConfigManager.configs, keyed by its level. resolve wraps parseArray, so a malformed element
 * is logged and ends the loop instead of reaching the caller. Elements stored before that point
 * stay stored.
 */
package app.sdk.config.rules;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.storage.Logger2;
import app.util.TextHelper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ysdk_rules规则解析类
 */
public class YsdkConfigResolver implements ConfigResolver {
    @Override
    public void resolve(@NonNull JSONArray ruleArray) {
        try {
            parseArray(ruleArray);
        } catch (Exception e) {
            TextHelper.logExceptionMessage(e, TextHelper.newBuilder("resolve fail "), "YSDK.YSDKConfigResolver");
        }
    }

    /**
     * 解析新版YSDK配置规则数组
     *
     * @param ruleArray：YSDK配置规则数组
     */
    public final void parseArray(final JSONArray ruleArray) throws JSONException {
        if (ruleArray == null) {
            return;
        }
        YsdkConfig config;
        for (int i = 0; i < ruleArray.length(); i++) {
            // getJSONObject throws on a non-object element, ending the whole pass at that index.
            final JSONObject ruleJson = ruleArray.getJSONObject(i);
            if (ruleJson != null) {
                config = new YsdkConfig();
                // A missing key gives "", adding no entries; "a,,b" yields a and b, and the empty
                // piece is dropped.
                String guidWhiteList = ruleJson.optString("ysdk_rules_cloud_guid_white_list");
                if(!TextUtils.isEmpty(guidWhiteList)){
                    String[] guids = guidWhiteList.split(",");
                    for (String guid : guids) {
                        if (!TextUtils.isEmpty(guid)) {
                            config.guidWhiteList.add(guid);
                        }
                    }
                }
                // Missing keys fall back to false, 0 and "", overriding YsdkConfig's defaults of
                // true and "all"; a rule with no level is stored under "".
                config.cloudChannelSwitch = ruleJson.optBoolean("ysdk_rules_cloud_channel_switch");
                config.configVersion = ruleJson.optInt("ysdk_rules_version");
                config.configLevel = ruleJson.optString("ysdk_rules_level");
                YsdkConfigManager.getInstance();
                // 同一生效范围只保留版本号不低于已有配置的规则
                synchronized (YsdkConfigManager.class) {
                    Logger2.info("YSDK.YSDKConfigManager", "addYSDKConfig config= " + config.toString());
                    Map<String, YsdkConfig> configs = YsdkConfigManager.configs;
                    // Equal versions also replace, so the later element wins a tie: a stored
                    // version 3 is replaced by a 3 or a 5 but kept against a 2.
                    if (!configs.containsKey(config.configLevel)
                            || configs.get(config.configLevel).configVersion <= config.configVersion) {
                        configs.put(config.configLevel, config);
                    }
                }
            }
        }
    }
}
