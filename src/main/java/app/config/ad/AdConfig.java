package app.config.ad;

import com.google.gson.JsonObject;
import com.beltetec.vo.AdConfigResponse;

/**
 * The app's settings while it runs: the API base URL, this package and version, the session headers
 * (uid/token, set by SessionManager at login), the WeChat login code (set by wxapi.WXEntryActivity) and
 * what the server config says (channel, ads, QQ group).
 */
public class AdConfig {
    /** The app API's base URL; the system property "app.baseUrl" points it elsewhere (the stand-in server). */
    public static String baseUrl = System.getProperty("app.baseUrl", "https://api.beltetec.example/");
    /** Where the level images are; the system property "app.imageBaseUrl" points it elsewhere (the stand-in server). */
    public static String imageBaseUrl = System.getProperty("app.imageBaseUrl", "http://oss.assets.example/");
    /**
     * Both start empty; getDeviceInfo sends whatever is here at the time of the call.
     */
    public static String packageName = "";
    public static String versionName = "";
    /**
     * uid is also passed to the reward screen as its userId.
     */
    public static String uid = "";
    public static String token = "";
    public static String loginCode;
    public static String qqGroupId;

    public static JsonObject channelConfig;
    public static boolean ysdkEnabled;
    public static boolean isMarket;
    public static boolean gromoreEnabled;
    public static boolean adEnabled;
    public static boolean goldHidden;

    public static AdConfigResponse adConfig;
    /**
     * These stay null until the server config arrives. The ad screens read their code ids from
     * adIds.
     */
    public static AdConfigResponse adIds;
    public static AdConfigResponse adCodes;
}
