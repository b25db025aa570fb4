/*
 * Fills string maps with the fields of a stat event: error details, app and install info, login
 * identity, device data, business ids and log ids, plus an encoder that packs a map into one
 * string. Each add method writes into the map it is given and, apart from addLoginInfo, returns
 * that same map, so callers can chain them onto one map. Several values are looked up once and
 * then kept in static fields (context, uuid, install info, cpu core count, density, package name)
 * and reused by later calls. buildEventParams nests a second map, through encodeParams, into the
 * event_value entry of the first.
 */
package app.report2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import app.sandbox.LoginAccountManager;
import app.user.LoginManager;
import app.login.freelogin.CloudManager;

import base.device.DeviceInfo2;
import base.device.NetworkInfo;
import app.util2.UrlEncoder;
import app.storage.Logger2;
import app.report.AppInfo;
import app.report.SdkUtils;

import app.util.TextHelper;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ReportSession;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class StatParams {
    /**
     * Read and post-incremented by addLogParams; the first log gets 1, the next 2, and so on for
     * the life of the process.
     */
    public static int sequence = 1;
    public static Context context;
    /**
     * Empty until addLoginInfo loads or creates the persisted id; once set, the preferences are
     * not read again.
     */
    public static String uuid = "";

    /**
     * Adds the error fields to userParams and returns the same map; userParams must be non-null
     * since it is written directly.
     */
    public static Map addErrorParams(int actionCode, String resultName, int curProvider, String learnMoveId, Map<String, String> userParams) {
        // The label comes from the first test that holds, in order: sandbox, cloud env, then the
        // bbg status check, else "normal".
        String environment;
        if (LoginAccountManager.getInstance().isSanbox()) {
            environment = "jiwan";
        } else {
            if (CloudManager.getInstance().isCloudEnv()) {
                environment = "cloudgame";
            } else {
                if (SdkUtils.isStatusSeven(CloudManager.getInstance().getBbgStatus().status)) {
                    environment = "bbg";
                } else {
                    environment = "normal";
                }
            }
        }

        userParams.put("ysdkEnv", environment);
        // Concatenation turns the int into text, e.g. provider 2 becomes "2".
        userParams.put("paltform", curProvider + "");
        userParams.put("param_FailCode", actionCode + "");
        userParams.put("detail_msg", resultName);
        userParams.put("sdk_tag", SdkConfig.getInstance().getSdkTag());
        userParams.put("sdk_o_tag", SdkConfig.getInstance().getSdkTag());
        userParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String appId;
        // Provider 2 selects the getWxAppId value; any other value, including 1, uses getQqAppId.
        if (2 == curProvider) {
            appId = SdkConfig.getInstance().getWxAppId();
        } else {
            appId = SdkConfig.getInstance().getQqAppId();
        }
        userParams.put("appid", appId);
        // Concatenation with "" stores the text "null" if learnMoveId is null.
        userParams.put("open_id", learnMoveId + "");
        return userParams;
    }

    /**
     * Adds package, channel, name and version fields plus the install info JSON to params and
     * returns it.
     */
    public static Map addAppInfo(Map<String, String> params) {
        params.put("package_name", getContext().getPackageName());
        params.put("channel_id", SdkConfig.getInstance().getChannel());
        params.put("app_name", AppInfo.getAppName(getContext()));
        params.put("app_version", AppInfo.getAppVersion(getContext()));
        params.put("appVersionName", SdkConfig.getInstance().getAppVersion());
        params.put("appVersionCode", String.valueOf(SdkConfig.getInstance().getAppVersionCode()));
        String installInfoStr = "";
        try {
            // Install info is built once into a JSON string and cached in InstallInfo.installInfo;
            // later calls reuse it without rebuilding.
            if (TextUtils.isEmpty(InstallInfo.installInfo)) {
                JSONObject jsonObject = new JSONObject();
                InstallInfo.addApkInstallInfo(jsonObject);
                InstallInfo.installInfo = jsonObject.toString();
                String TAG = "YSDK.YSDKExtendInfoGenerator";
                Logger2.info(TAG, "generateYsdkExtendInfo extendInfo= " + InstallInfo.installInfo);
            }
            installInfoStr = InstallInfo.installInfo;
        } catch (Exception e) {
            String TAG = "YSDK.YSDKExtendInfoGenerator";
            TextHelper.logExceptionMessage(e, TextHelper.newBuilder("generateYsdkExtendInfo "), TAG);
        }
        params.put("ysdk_extend_info", installInfoStr);
        return params;
    }

    /**
     * Writes event_code and event_time into map, then gathers device, error, app id and app info
     * fields into extraValueMap and stores them, encoded by encodeParams, as event_value. A
     * non-null extraValueMap passed in is modified in place. Any Throwable goes to
     * StatExceptionHandler with map, and map is returned with whatever entries were written before
     * the failure.
     */
    public static Map buildEventParams(Map<String, String> map, String classId, long nicolInt64, int kind, String resultName,
                                       int learnMoveId, Map<String, String> extraValueMap) {
        try {
            map.put("event_code", classId);
            map.put("event_time", String.valueOf(nicolInt64));
            if (extraValueMap == null) {
                extraValueMap = new HashMap<>();
            }

            // These three keys are always present but sent empty.
            extraValueMap.put("architecture", "");
            extraValueMap.put("is_64ibt", "");
            extraValueMap.put("cpu_model", "");
            // A cached count of zero or less means not yet looked up; availableProcessors is then
            // stored in DeviceInfo2.cpuCoreCount for later calls.
            int cpuCoreNumber = DeviceInfo2.cpuCoreCount;
            if (cpuCoreNumber <= 0) {
                try {
                    cpuCoreNumber = Runtime.getRuntime().availableProcessors();
                    DeviceInfo2.cpuCoreCount = cpuCoreNumber;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Reading back the cache means a thrown lookup leaves the old value, so the field
                // may be sent as 0 or below.
                cpuCoreNumber = DeviceInfo2.cpuCoreCount;
            }

            extraValueMap.put("cpu_core_number", String.valueOf(cpuCoreNumber));
            extraValueMap.put("param_FailCode", kind + "");
            extraValueMap.put("detail_msg", resultName);
            String appId;
            // Same choice as in addErrorParams: 2 gives the getWxAppId value, otherwise
            // getQqAppId; open_platform_id below is always the getQqAppId value.
            if (2 == learnMoveId) {
                appId = SdkConfig.getInstance().getWxAppId();
            } else {
                appId = SdkConfig.getInstance().getQqAppId();
            }

            extraValueMap.put("appid", appId);
            extraValueMap.put("open_platform_id", SdkConfig.getInstance().getQqAppId());
            addAppInfo(extraValueMap);
            // addAppInfo has to run before this line so its fields are part of the encoded value.
            map.put("event_value", encodeParams(extraValueMap));
            map.put("event_value_format", "1");
        } catch (Throwable e3) {
            StatExceptionHandler.handle(map, e3);
        }

        return map;
    }

    /**
     * Adds identity fields to params: login id and type, device ids, a persisted per-install uuid,
     * oaid, country, timezone and an installed flag. With an empty learnMoveId, both the id and
     * the provider come from the current login result instead of the arguments.
     */
    public static void addLoginInfo(Map<String, String> params, String learnMoveId, int curProvider) {
        String userId;
        if (TextUtils.isEmpty(learnMoveId)) {
            // getLoginRet must return non-null here, since its fields are read directly.
            UserLoginRet curUser = LoginManager.getInstance().getLoginRet();
            learnMoveId = curUser.open_id;
            curProvider = curUser.platform;
        }
        // Every branch stores learnMoveId as the login id; only login_type differs: 1 gives "qq",
        // 2 "wx", 7 "guest", and any other provider its number, e.g. 5 gives "5".
        switch (curProvider) {
            case 1:
                userId = learnMoveId;
                params.put("login_id", userId);
                params.put("login_type", "qq");
                break;
            case 2:
                userId = learnMoveId;
                params.put("login_id", userId);
                params.put("login_type", "wx");
                break;
            case 7:
                userId = learnMoveId;
                params.put("login_type", "guest");
                params.put("login_id", userId);
                break;
            default:
                userId = learnMoveId;
                params.put("login_type", String.valueOf(curProvider));
                params.put("login_id", userId);
        }
        params.put("user_id", userId);

        params.put("qimei", StatManager.getQimei());
        params.put("qimei36", DeviceInfo2.getQimei36());
        params.put("imei", StatManager.getInstance().getImei());
        // These keys are present in the map with null values.
        params.put("imei1", null);
        params.put("imei2", null);
        params.put("imsi1", "");
        params.put("mac", "");
        String prefsName = "YSDK_STAT_CONFIG";
        String uuidKey = "uuid";
        Context appContext = getContext();
        try {
            // Lookup order: the static field, then the saved preference, then a new random UUID
            // with hyphens removed (32 hex characters), which is saved with apply so the write
            // happens in the background.
            if (TextUtils.isEmpty(uuid)) {
                SharedPreferences sp = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                if (sp.contains(uuidKey)) {
                    uuid = sp.getString(uuidKey, "");
                }
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString().replace("-", "");
                    SharedPreferences.Editor spEditor = sp.edit();
                    spEditor.putString(uuidKey, uuid);
                    spEditor.apply();
                }
            }
        } catch (Exception e) {
            // On failure uuid keeps whatever value it had, possibly empty, and that value is still
            // sent below.
            StatExceptionHandler.handle(null, e);
        }

        params.put("uuid", uuid);
        params.put("oaid", DeviceInfo2.oaid);
        params.put("guid", null);
        params.put("country", Locale.getDefault().getCountry());
        params.put("timezone", TimeZone.getDefault().getID());
        String yybInstalled;
        try {
            // Sends "1" when the package lookup returns info, and "0" when it returns null or
            // throws.
            if (SdkUtils.getQqDownloaderPackageInfo() != null) {
                yybInstalled = String.valueOf(1);
            } else {
                yybInstalled = String.valueOf(0);
            }
        } catch (Throwable e) {
            StatExceptionHandler.handle(null, e);
            yybInstalled = String.valueOf(0);
        }

        params.put("yyb_installed", yybInstalled);
    }

    /**
     * Adds SDK version, device ids, locale, network, model, display, OS, media and session fields
     * to map and returns it; a Throwable part-way goes to StatExceptionHandler and the map keeps
     * the entries set so far.
     */
    public static Map addDeviceInfo(Map<String, String> map) {
        try {
            map.put("sdk_version", SdkConfig.getInstance().getSdkVersion());
            map.put("sdk_o_version", SdkConfig.getInstance().getSdkVersion());
            map.put("android_id", DeviceInfo2.getAndroidId(SdkConfig.getInstance().getContext()));
            map.put("android_id_sdcard", DeviceInfo2.getSdcardAndroidId(SdkConfig.getInstance().getContext()));
            // ip and wifi_bssid are sent as the fixed text "-1".
            map.put("ip", "-1");
            map.put("locale", Locale.getDefault().toString());
            map.put("network_type", NetworkInfo.getNetworkType(getContext()));
            map.put("wifi_bssid", "-1");
            map.put("brand", DeviceInfo2.getBrand());
            map.put("model", DeviceInfo2.getModel());
            map.put("pay_brand", DeviceInfo2.getBrand());
            map.put("pay_model", DeviceInfo2.getModel());
            map.put("resolution", DeviceInfo2.getResolution(getContext()));
            // screen density, cached in DeviceInfo2 after the first lookup
            Context densityContext = getContext();
            float density = DeviceInfo2.density;
            // A density of 0 means not looked up yet; with no context it stays 0, is sent as
            // "0.0", and the lookup is tried again on the next call.
            if (density == 0.0F) {
                DisplayMetrics metrics = null;
                if (densityContext != null) {
                    metrics = densityContext.getResources().getDisplayMetrics();
                }
                if (metrics != null) {
                    density = metrics.density;
                    DeviceInfo2.density = density;
                } else {
                    density = 0.0F;
                }
            }
            map.put("dpi", String.valueOf(density));

            map.put("os_type", "android");
            map.put("os_version", Build.VERSION.RELEASE);
            map.put("ysdk_version", SdkConfig.getInstance().getSdkVersion());
            // package name, cached in AppInfo after the first lookup
            Context mediaContext = getContext();
            String mediaType;
            // mediaContext is used only when nothing is cached, and must then be non-null.
            if (!TextUtils.isEmpty(AppInfo.cachedPackageName)) {
                mediaType = AppInfo.cachedPackageName;
            } else {
                mediaType = mediaContext.getPackageName();
                AppInfo.cachedPackageName = mediaType;
            }
            map.put("media_type", mediaType);
            map.put("media_version", AppInfo.getAppVersion(getContext()));
            map.put("media_channel", SdkConfig.getInstance().getChannel());
            map.put("session_id", ReportSession.getSessionId());
            map.put("session_start_time", ReportSession.getStartTime());
            map.put("last_session_id", ReportSession.getLastSessionId());

            map.put("sn", "");
        } catch (Throwable e) {
            StatExceptionHandler.handle(map, e);
        }

        return map;
    }

    /**
     * If SdkConfig has no context yet, null is returned and not cached, so the next call asks
     * again.
     */
    public static Context getContext() {
        if (null == context) {
            context = SdkConfig.getInstance().getContext();

        }
        return context;
    }

    /**
     * Adds the fixed biz id and the getQqAppId value as open_platform_id.
     */
    public static Map addBizParams(Map<String, String> p) {
        p.put("biz_id", "ysdk");
        p.put("open_platform_id", SdkConfig.getInstance().getQqAppId());

        return p;
    }

    /**
     * Each call adds a new random log id (a UUID with hyphens removed, 32 hex characters) and the
     * next sequence number; report_type is always "0".
     */
    public static Map addLogParams(Map<String, String> p) {
        String logId = UUID.randomUUID().toString().replace("-", "");
        p.put("sequence", String.valueOf(StatParams.sequence++));
        p.put("report_type", "0");
        p.put("log_id", logId);
        p.put("log_version", SdkConfig.getInstance().getSdkVersion());

        return p;
    }


    /**
     * 使用URLEncode编码
     */
    public static String encodeParams(@NonNull Map<String, String> baseMap) {
        // Each non-null entry becomes key=value, with key and value passed through UrlEncoder
        // separately, and entries after the first are prefixed with "&"; order follows the map's
        // iteration order. E.g. entries a→1 then b→2 join as a=1&b=2 before the whole string is
        // encoded again and ";" is appended. An empty map yields the encoding of "" followed by
        // ";".
        StringBuilder sb = new StringBuilder();
        // Only marks the first entry, so no "&" is put before it.
        int i = 0;

        for (Map.Entry<String, String> e : baseMap.entrySet()) {
            if (e == null) continue;

            if (0 == i) {
                sb.append(UrlEncoder.encode(e.getKey()));
                sb.append("=");
                sb.append(UrlEncoder.encode(e.getValue()));
                i++;
            } else {
                sb.append("&");
                sb.append(UrlEncoder.encode(e.getKey()));
                sb.append("=");
                sb.append(UrlEncoder.encode(e.getValue()));
            }
        }
        // 末尾添加分号 ;
        String encodeStr = UrlEncoder.encode(sb.toString());
        sb = new StringBuilder();
        sb.append(encodeStr).append(";");

        return sb.toString();
    }


}
