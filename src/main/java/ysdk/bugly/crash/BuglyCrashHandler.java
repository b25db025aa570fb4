/*
 * Acts as the "bugly" module. When init runs and YSDK_BUGLY_SWITCH is not false, it configures and
 * starts the CrashReport library with app version, channel and a report delay. On each crash the
 * library calls the registered callback, which logs the crash and attaches extra text and bytes.
 * These come from the BuglyListener held in buglyListener (set through setBuglyListener), or from
 * a static fallback when none is set. init also registers a login listener that tags reports with
 * the user's open id, and passes EventBus a task that records the SDK version.
 */
package ysdk.bugly.crash;

import a.a.a.a.c.g.c_2;

import base.device.DeviceInfo2;
import app.storage.Logger2;
import app.thread.EventBus;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

import app.module2.BaseModule;
import ysdk.bugly.BuglyListenerRegistry;
import app.user.LoginManager;

public class BuglyCrashHandler extends BaseModule implements BuglyListenerRegistry {

    /**
     * Null until setBuglyListener runs. The crash callbacks read it at crash time, so a listener
     * set after init is still used.
     */
    public BuglyListener buglyListener = null;

    public BuglyCrashHandler() {
        moduleName = "bugly";
    }

    @Override
    public void init() {
        // The config defaults to true, so crash reporting runs unless YSDK_BUGLY_SWITCH is set
        // false. When it is off, no login listener or version task is registered either.
        if (!ConfigManager.getBoolean("YSDK_BUGLY_SWITCH", true)) {
            Logger2.warn("YSDK_BUGLY", "bugly module is closed!");
            return;
        }
        CrashReport.setDeviceModel(SdkConfig.getInstance().getContext(), DeviceInfo2.getDeviceModel());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(SdkConfig.getInstance().getContext());
        strategy.setAppPackageName("com.tencent.ysdk");
        strategy.setAppVersion(SdkConfig.getInstance().getAppVersion());
        strategy.setAppChannel(SdkConfig.getInstance().getChannel());
        // The delay is in milliseconds (5000 = 5 s) and is handed to the library through the
        // strategy.
        strategy.setAppReportDelay(5000);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                logCrashInfo(BuglyCrashHandler.this, crashType, errorType, errorMessage, errorStack);
                // Starts from the map the base callback returns and replaces null with an empty
                // HashMap, so the ysdkver and extmsg keys can always be added.
                Map result = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                if (result == null) {
                    result = new HashMap();
                }
                result.put("ysdkver", SdkConfig.getInstance().getSdkVersion());
                String extMsg = getCrashExtMessage(BuglyCrashHandler.this);
                result.put("extmsg", extMsg);
                return result;
            }

            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                logCrashInfo(BuglyCrashHandler.this, crashType, errorType, errorMessage, errorStack);
                return getCrashExtData(BuglyCrashHandler.this);
            }
        });

        String appId = SdkConfig.getInstance().getAppId();
        // Bugly SDK初始化
        // 参数1：Context
        // 参数2：注册时申请的APPID
        // 参数3：是否开启调试模式
        // 参数4：自定义策略
        CrashReport.initCrashReport(SdkConfig.getInstance().getContext(), appId, false, strategy);
        // Each later login notification sets the crash report user id to that login's open id.
        LoginManager.addInnerListener(new BuglyLoginListener());
        //添加ysdk版本
        EventBus.getInstance().execute(new BuglySdkInfoWriter());
    }


    @Override
    public void setBuglyListener(BuglyListener mBuglyListener) {
        Logger2.info("YSDK_DOCTOR", "OK-setBuglyListener");
        this.buglyListener = mBuglyListener;
    }

    /**
     * Maps the library's crash type code to a log label: 0 is JAVA_CRASH, 1 is JAVA_CATCH, 2 is
     * JAVA_NATIVE, 3 is JAVA_U3D, and any other code stays "unknown".
     */
    public static void logCrashInfo(BuglyCrashHandler handler, int crashType, String errorType, String errorMessage, String errorStack) {
        String crashTypeName = "unknown";
        switch (crashType) {
            case 1:
                crashTypeName = "JAVA_CATCH";
                break;
            case 0:
                crashTypeName = "JAVA_CRASH";
                break;
            case 2:
                crashTypeName = "JAVA_NATIVE";
                break;
            case 3:
                crashTypeName = "JAVA_U3D";
                break;
        }
        Logger2.warn("YSDK_BUGLY", "Crash Happen Type:" + crashType + " TypeName:" + crashTypeName);
        Logger2.warn("YSDK_BUGLY", "errorType:" + errorType);
        Logger2.warn("YSDK_BUGLY", "errorMessage:" + errorMessage);
        Logger2.warn("YSDK_BUGLY", "errorStack:" + errorStack);
    }

    /**
     * Prefers the game's listener. Without one it tries the static fallback, and an
     * UnsatisfiedLinkError there yields "", so extmsg gets a string unless the listener itself
     * returns null.
     */
    public static String getCrashExtMessage(BuglyCrashHandler handler) {
        Logger2.info("YSDK_DOCTOR", "OK-OnCrashExtMessageNotify");
        String ret = "";
        if (handler.buglyListener != null) {
            Logger2.info("YSDK_BUGLY", "mBuglyListener.OnCrashExtMessageNotify");
            ret = handler.buglyListener.OnCrashExtMessageNotify();
        } else {
            try {
                Logger2.info("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtMessageNotify");
                ret = c_2.b();
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn("YSDK_DOCTOR", "ERROR-BuglyListener not set");
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Uses the same order as getCrashExtMessage. An UnsatisfiedLinkError in the fallback returns
     * an empty byte array rather than null.
     */
    public static byte[] getCrashExtData(BuglyCrashHandler handler) {
        Logger2.info("YSDK_DOCTOR", "OK-OnCrashExtDataNotify");
        String content = "";
        byte[] ret = null;
        if (handler.buglyListener != null) {
            Logger2.info("YSDK_BUGLY", "mBuglyListener.OnCrashExtDataNotify");
            ret = handler.buglyListener.OnCrashExtDataNotify();
        } else {
            try {
                Logger2.info("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtDataNotify");
                ret = c_2.a();
            } catch (UnsatisfiedLinkError e) {
                ret = content.getBytes();
                Logger2.warn("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return ret;
    }
}
