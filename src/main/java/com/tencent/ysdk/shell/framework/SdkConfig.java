package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import app.report.AppInfo;
import app.report.PackageUtil;
import app.report.SdkUtils;
import app.thread.EventBus;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.orientation.ScreenOrientation;

/**
 * The SDK's context and settings: the application context, the current activity, loopers from
 * EventBus, and the values of assets/ysdkconf.ini (through ConfigManager). YSDKApi.init calls
 * init(activity) first.
 */
public class SdkConfig {
    private static volatile SdkConfig instance;

    public Context context;
    public Activity activity;
    public String domain = "";
    public boolean initialized;

    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the context (and the activity, when it is one) and reads the settings. The domain is
     * the one the debug panel stored (key_debug_http_domain in "sp_data") or else YSDK_URL; it is
     * read here only, so a switch in the panel applies from the next start.
     */
    public synchronized void init(Context ctx) {
        // A non-activity context leaves any earlier activity in place; setActivity updates it
        // later.
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
        }
        // Falls back to ctx itself when it has no application context.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // Settings must be loaded before the domain is read, since YSDK_URL comes from them.
        ConfigManager.getInstance().load(context);
        domain = (String) SdkUtils.getSpValue("key_debug_http_domain", "");
        // Empty means the panel stored nothing, so the configured YSDK_URL is used.
        if (domain.length() == 0) {
            domain = ConfigManager.getString("YSDK_URL", "");
        }
        // Set last, so isInitialized reports true only after the settings and domain are read.
        initialized = true;
    }

    public void setActivity(Activity current) {
        activity = current;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return context;
    }

    public Application getApplication() {
        // Holds only when context is the application context, which init stores whenever there is
        // one.
        return (Application) context;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The current activity, or the application context when there is none. */
    public Context getCurrentContext() {
        return activity != null ? activity : context;
    }

    public Context getUiContext() {
        return getCurrentContext();
    }

    public Context getToastContext() {
        return context;
    }

    /** Resources are looked up by name in the application's package. */
    public Context getResourceContext() {
        return context;
    }

    public Looper getLooper(int type) {
        return EventBus.getInstance().getLooper(type);
    }

    /** Loads a native library shipped with the app, given by file name (e.g. "libhadeslib.so"). */
    public void loadLibrary(String fileName) {
        // System.load needs an absolute path, so the name is joined to the app's native library
        // directory.
        System.load(context.getApplicationInfo().nativeLibraryDir + "/" + fileName);
    }

    /** The version name of the platform's own app (QQ or WeChat), "" when it is not installed. */
    public String getPlatformAppVersion(ePlatform platform) {
        // Every platform other than WX is looked up as QQ.
        String pkg = platform == ePlatform.WX ? "com.tencent.mm" : "com.tencent.mobileqq";
        PackageInfo info = PackageUtil.getPackageInfo(context, pkg);
        return info == null ? "" : info.versionName;
    }

    public String getQqAppId() {
        // All keys come from ConfigManager, so a system property or the server's sdk_conf
        // overrides the ini.
        return ConfigManager.getString("QQ_APP_ID", "");
    }

    /** The game's app id: its QQ app id. */
    public String getAppId() {
        return getQqAppId();
    }

    public String getOpenAppId() {
        return getQqAppId();
    }

    public String getAppKey() {
        return ConfigManager.getString("QQ_APP_KEY", "");
    }

    public String getWxAppId() {
        return ConfigManager.getString("WX_APP_ID", "");
    }

    public String getWxAppKey() {
        return ConfigManager.getString("WX_APP_KEY", "");
    }

    public String getOfferId() {
        return ConfigManager.getString("OFFER_ID", "");
    }

    /** Payment is set up with the offer id. */
    public String getPayAppId() {
        return getOfferId();
    }

    public String getChannel() {
        return ConfigManager.getString("CHANNEL", "");
    }

    public String getChannelId() {
        return getChannel();
    }

    /** The channel of the package the game was installed from. */
    public String getSourceChannel() {
        return ConfigManager.getString("SOURCE_CHANNEL", "");
    }

    public String getSdkVersion() {
        return ConfigManager.getString("YSDK_VERSION", "");
    }

    public String getVersion() {
        return getSdkVersion();
    }

    public String getSdkTag() {
        return ConfigManager.getString("YSDK_TAG", "");
    }

    public String getDomain() {
        return domain;
    }

    public String getHttpDomain() {
        return domain;
    }

    public int getBrowserType() {
        // A missing or non-numeric value gives 0.
        return ConfigManager.getInt("BROWSER_TYPE", 0);
    }

    /** "1" when the anti-addiction switch is on, else "0". */
    public String getAntiHopeSwitch() {
        return ConfigManager.getBoolean("YSDK_ZENVARIO_SWITCH", false) ? "1" : "0";
    }

    public boolean isDebug() {
        // Accepts true/1 and false/0; any other value gives the default false.
        return ConfigManager.getBoolean("YSDK_DEBUG", false);
    }

    /** The test backend, test pay environment and test cloud-game host are used. */
    public boolean isTestEnv() {
        return ConfigManager.getBoolean("YSDK_TEST_ENV", false);
    }

    /**
     * Same switch as isTestEnv.
     */
    public boolean isTestDomain() {
        return isTestEnv();
    }

    public boolean isSandbox() {
        return isTestEnv();
    }

    /** Whether YSDK logs the user in by itself once the game sets its user listener. */
    public boolean isAutoLogin() {
        return ConfigManager.getBoolean("AUTO_LOGIN", false);
    }

    public String getPackageName() {
        // Needs init first: context is null before it.
        return context.getPackageName();
    }

    public String getMediaType() {
        return getPackageName();
    }

    public String getAppName() {
        return AppInfo.getAppName(context);
    }

    public String getAppVersion() {
        return AppInfo.getAppVersion(context);
    }

    public int getAppVersionCode() {
        PackageInfo info = PackageUtil.getPackageInfo(context, context.getPackageName());
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    /** The orientation the current activity is declared with. */
    public ScreenOrientation getScreenDir() {
        ActivityInfo info = null;
        try {
            // With no activity, or when the lookup fails, the exception is swallowed and null is
            // passed on.
            info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
        } catch (Exception ignored) {
        }
        return ScreenOrientation.fromActivityInfo(info);
    }

    // Short names that callers holding a SdkConfig in a variable use.
    public Activity d() {
        return getActivity();
    }

    public Context g() {
        return getContext();
    }

    public String h() {
        return getChannel();
    }

    public String o() {
        return getOfferId();
    }
}
