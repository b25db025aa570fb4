/*
 * Maps each top-level key of sdk_conf to the resolver class that RemoteConfigLoader instantiates
 * for it; two keys are filled in when the class loads.
 */
package app.sdk.config.rules;

import com.tencent.ysdk.shell.framework.plugin.PluginConfigResolver;

import java.util.HashMap;

/**
 * 规则注册表
 * 保存规则集合
 */
public class RuleRegistry {

    public static final HashMap<String, Class<?>> rules = new HashMap<>();

    static {
        rules.put("plugin_rules", PluginConfigResolver.class);
        rules.put("ysdk_rules", YsdkConfigResolver.class);
    }
}
