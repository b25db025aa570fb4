/*
 * Holds one parsed ysdk_rules entry. DEFAULT keeps the field initializers: an empty whitelist, the
 * switch on, level "all" and version 0. toString prints every field except the whitelist.
 */
package app.sdk.config.rules;

import app.util.TextHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * ysdk_rules规则对应的数据类
 */
public class YsdkConfig {

    /**
     * 云端下发的guid白名单
     */
    public final Set<String> guidWhiteList = new HashSet<>();

    /**
     * 云端渠道切换开关
     */
    public boolean cloudChannelSwitch = true;

    /**
     * 配置生效范围
     */
    public String configLevel = "all";

    /**
     * 配置规则的版本号
     */
    public int configVersion;

    public static final YsdkConfig DEFAULT = new YsdkConfig();


    @Override
    public String toString() {
        final StringBuilder sb = TextHelper.newBuilder("YSDKConfig{cloudChannelSwitch=");
        sb.append(cloudChannelSwitch);
        sb.append(", configLevel='");
        TextHelper.appendWithChar(sb, configLevel, '\'', ", configVersion=");
        return sb.append(configVersion).append('}').toString();
    }
}
