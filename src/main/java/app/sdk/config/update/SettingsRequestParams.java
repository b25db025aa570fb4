package app.sdk.config.update;

/** The query of one cloud-settings request (/conf/get_ysdk_update_conf); blank fields are left out. */
public class SettingsRequestParams {
    /**
     * The int fields have no blank state: an unset scene, appVersionCode or platform holds 0, not
     * null.
     */
    public int scene;
    public String appId;
    public String soMd5;
    public String channel;
    public String productModel;
    public String os;
    public String osVersion;
    public String sdkVersion;
    public String appVersionName;
    public int appVersionCode;
    public String apn;
    public String appName;
    public String appKey;
    public String openId;
    public int platform;
    public String regChannel;
}
