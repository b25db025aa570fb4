/*
 * Handles pull-config replies through ResponseCallback. It first reports the raw response text.
 * Then, for a reply with ret zero that carries sdk_conf, it sends each key's JSON array to the
 * resolver class registered under that key in RuleRegistry. A fresh resolver is created per key
 * and per reply, so anything a resolver keeps must live outside the instance, as
 * YsdkConfigResolver does with YsdkConfigManager.configs.
 */
package app.sdk.config.rules;

import android.text.TextUtils;

import app.sdk.config.pull.PullConfigResponse;
import app.storage.Logger;
import com.tencent.ysdk.shell.framework.http.HttpCallback;
import com.tencent.ysdk.shell.framework.plugin.PluginReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程配置拉取器
 */
public class RemoteConfigLoader {
    public static volatile RemoteConfigLoader instance;

    public static class ResponseCallback implements HttpCallback {

        @Override
        public void onResponse(Object obj) {
            // The cast relies on pairing with PullConfigRequest, which always builds a
            // PullConfigResponse.
            PullConfigResponse successRsp = (PullConfigResponse) obj;

            // 上报response原始数据
            Map<String, String> params = new HashMap<String, String>();
            // An unset body is reported as an empty string, so the report always carries the
            // response key.
            String confResponse = successRsp.responseJson != null ? successRsp.responseJson.toString() : "";
            params.put("response", confResponse);
            PluginReporter.reportConfigResponse(params);
            // Failures and replies without sdk_conf stop after the report.
            if (successRsp.ret == 0 && successRsp.sdkConf != null) {
                resolveConfig(successRsp.sdkConf);
            }
        }

        private void resolveConfig(JSONObject sdkConfig) {
            HashMap<String, Class<?>> rules = RuleRegistry.rules;

            Logger.d("YSDK_NEW_CONFIG", "resolveConfig: " + sdkConfig.toString());
            Iterator<String> it = sdkConfig.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONArray value = sdkConfig.optJSONArray(key);
                // Empty keys and non-array values are skipped; for {"ysdk_rules":[...],"x":1} only
                // ysdk_rules goes on.
                if (TextUtils.isEmpty(key) || value == null) {
                    continue;
                }

                Class<?> clazz = rules.get(key);
                // Keys with no registered class are ignored.
                if (clazz == null) {
                    continue;
                }

                try {
                    // Needs a no-argument constructor the caller can access; a registered class
                    // that is not a ConfigResolver is created and then discarded.
                    Object object = clazz.newInstance();
                    if (object instanceof ConfigResolver) {
                        ((ConfigResolver) object).resolve(value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
