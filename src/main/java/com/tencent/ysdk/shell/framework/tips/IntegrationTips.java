/*
 * Prints integration guidance to the log under the tags "YSDK_TIPS" or "YSDK_CHECK", with some
 * messages also shown as a toast. Each public static method writes one boxed message: a star
 * banner, one or more lines starting with "* ", and a closing row of stars. Most methods print
 * only when SdkConfig reports debug mode. Some always print, and warnNotInitialized prints only
 * while the SDK is uninitialized. All toasts go through showToast, which reads the current
 * activity from SdkConfig and skips empty messages and plugin loading.
 */
package com.tencent.ysdk.shell.framework.tips;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import app.storage.Logger2;

import app.util.TextHelper;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.shell.framework.SdkConfig;

/**
 * Holds no fields, so every call reads SdkConfig afresh and there is no state to reset between
 * calls or threads.
 */
public class IntegrationTips {
    /**
     * Tells the integrator that a recurring log line, quoted on the third message line, does not
     * affect any features and can be ignored.
     */
    public static void logAntiOnceTips() {
        // SdkConfig is checked on every call, so the debug state at call time decides whether
        // anything is printed. A release configuration gets no output from this method.
        if (SdkConfig.getInstance().isDebug()) {
            // The banner, body and closing row are separate logInfo calls, so lines from other
            // threads can fall between them.
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS",
                    "* YSDK 在运行过程中没秒钟都会有一行下面的日志打印，该日志不影响YSDK以及游戏的任何功能，无需关注");
            Logger2.logInfo("YSDK_TIPS", "* E/anti: anti once");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        }
    }

    /**
     * Debug-only note that a logged "no appkey" message during initialization does not block login
     * requests.
     */
    public static void logBeaconNoAppKeyTips() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS", "* SDK初始化会存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注：");
            Logger2.logInfo("YSDK_TIPS", "* beacon: no appkey !! ");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        }
    }

    /**
     * Runs regardless of debug mode, because a missing native library breaks the integration even
     * in release builds. A null libName is still concatenated and shows up as the text "null".
     */
    public static void logCopyLibsTips(String libName) {
        Logger2.logInfo("YSDK_TIPS",
                "******************* " + "游戏接入过程中请重点关注" +
                        "  *********************");
        Logger2.logInfo("YSDK_TIPS", "* 需要将" + libName + "拷贝到对应的jniLibs目录下");
        Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        // Passes false for suppress, so the toast appears when an activity is available and the
        // SDK is not loaded as a plugin. Otherwise showToast only logs why it skipped the toast.
        showToast("需要将" + libName + "拷贝到对应的jniLibs目录下！", false);
    }

    /**
     * Not gated by debug mode. The caller decides when JS debug mode is on, and the log block plus
     * a toast warn that it must be turned off before release.
     */
    public static void logJsDebugTips() {
        Logger2.logInfo("YSDK_TIPS",
                "******************* " + "游戏接入过程中请重点关注" +
                        "  *********************");
        Logger2.logInfo("YSDK_TIPS",
                "* SDK " + "游戏内icon " + "的JS调试模式已开启,上线前请关闭");
        Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        showToast("游戏内icon " + "的JS调试模式已开启,上线前请关闭！", false);
    }

    /**
     * Debug-only pointer explaining what the login callback returns and where its flags are
     * documented.
     */
    public static void logLoginNotifyTips() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS", "* LoginNotify " + "主要返回登陆相关的信息,回调设置请参考YSDK Demo");
            Logger2.logInfo("YSDK_TIPS", "* LoginNotify " + "中对应回调内容以及flag说明请参照：" + "http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        }
    }

    /**
     * Debug-only notice that payment support is already bundled, so the game must not initialize
     * or call the payment SDK on its own. The remaining lines point to the payment integration
     * docs.
     */
    public static void logMidasIntegrationTips() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS",
                    "* YSDK已经集成midas，游戏在接入过程中请不要再单独初始化或者调用米大师相关接口");
            Logger2.logInfo("YSDK_TIPS",
                    "* YSDK关于米大师接入、游戏币模式、道具直购等说明，请参考YSDK wiki：");
            Logger2.logInfo("YSDK_TIPS",
                    "* YSDK 支付接入wiki：http://wiki.open.qq.com/wiki/%E7%B1%B3%E5%A4%A7%E5%B8%88%E7%AE%80%E4%BB%8B");
            Logger2.logInfo("YSDK_TIPS",
                    "* YSDK 从1.2.2版本开始切换为midas集成版，该版本支付不再依赖腾讯充值APP，而且接入有较大调整。游戏接入时可以参考文档更新");
            Logger2.logInfo("YSDK_TIPS",
                    "* YSDK 支付接入wiki：http://wiki.open.qq.com/wiki/%E6%94%AF%E4%BB%98%EF%BC%88Midas%EF%BC%89%E6%8E%A5%E5%85%A5");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        }
    }

    /**
     * Always printed and never toasted. It explains that a specific server error means the app
     * lacks permission for the current environment.
     */
    public static void logNoPermissionTips() {
        Logger2.logInfo("YSDK_TIPS",
                "******************* " + "游戏接入过程中请重点关注" +
                        "  *********************");
        Logger2.logInfo("YSDK_TIPS", "* 当游戏调用接口报下面的错误时，表示游戏尚无对应YSDK环境权限。");
        // The server error body is printed verbatim, with escaped quotes, so an integrator can
        // match it against the response they actually got.
        Logger2.logInfo("YSDK_TIPS", "* \"{\"ret\":-2,\"msg\":\"client request's app is not existed\"}\" ");
        Logger2.logInfo("YSDK_TIPS", "* 游戏可以按照下面的链接在open官网开通对应的权限。");
        Logger2.logInfo("YSDK_TIPS", "* YSDK 环境权限说明：http://wiki.open.qq.com/wiki/YSDK%E4%BB%8B%E7%BB%8D#4._YSDK.E7.8E.AF.E5.A2.83.E6.9D.83.E9.99.90");
        Logger2.logInfo("YSDK_TIPS", "***************************************************************");
    }

    /**
     * Debug-only note that a ClassNotFoundException for a statistics class, logged by the login
     * library, is harmless.
     */
    public static void logOpenSdkExceptionTips() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS",
                    "* 注意：目前的OpenSDK存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注：");
            Logger2.logInfo("YSDK_TIPS", "* java.lang.ClassNotFoundException: com.tencent.stat.StatConfig");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        }
    }

    /**
     * Debug-only checklist for a null context when payment starts: initialization may be missing,
     * or onDestory may have been called too early.
     */
    public static void logPayContextNullTips() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS",
                    "* YSDK拉起支付时的上下文为空，无法正常拉起支付，请检查：");
            Logger2.logInfo("YSDK_TIPS", "*    1. 是否已经完成了YSDK的初始化");
            Logger2.logInfo("YSDK_TIPS",
                    "*    2. 是否调用了YSDK的onDestory？YSDK的onDestory函数请在应用退出时调用，一般推荐在Main Activity的onDestory调用");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        }
    }

    /**
     * Debug-only pointer to the reference for common payment error codes.
     */
    public static void logPayErrorCodeTips() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS",
                    "* 如果游戏支付失败,常见的错误码以及对应的解决方案，可以参考下面的链接：");
            Logger2.logInfo("YSDK_TIPS",
                    "* 支付错误码：http://wiki.open.qq.com/wiki/Android%E5%B8%B8%E8%A7%81%E9%94%99%E8%AF%AF%E7%A0%81%E6%9F%A5%E8%AF%A2");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        }
    }

    /**
     * Debug-only list of three known payment issues. The first is a missing success callback after
     * a top-up that did succeed, handled by querying the balance. The last two are a third-party
     * callback gap and an old payment APK that must be removed.
     */
    public static void logPayMidasCompatTips() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS",
                    "* 目前YSDK的支付使用米大师，支付过程中可能会遇到以下问题，请游戏关注：");
            Logger2.logInfo("YSDK_TIPS",
                    "* （1）由于米大师SDK的兼容性问题，在部分机型上，可能会遇到充值成功以后，无法正常弹出或者无法弹出完整支付成功界面或者，没有收到回调的问题，此时充值已经到账，建议应用触发查余额逻辑拉取余额解决。");
            Logger2.logInfo("YSDK_TIPS",
                    "* （2）由于第三方支付的实现方式的原因，游戏可能会遇到充值成功以后，没有收到成功回调的问题。通过下面的地址了解：");
            Logger2.logInfo("YSDK_TIPS",
                    "*     游戏币托管模式充值注意事项：http://wiki.open.qq.com/wiki/%E6%B8%B8%E6%88%8F%E6%8E%A5%E5%85%A5%E7%B1%B3%E5%A4%A7%E5%B8%88%E6%B5%81%E7%A8%8B#2.2.2_.E6.B3.A8.E6.84.8F.E4.BA.8B.E9.A1.B9");
            // The activity names printed after this line are the ones the leftover APK would cause
            // to be reported as unregistered.
            Logger2.logInfo("YSDK_TIPS",
                    "* （3）游戏在如果使用过老版本YSDK，集成过TencentPay.apk的，在更新到1.2.2版本以上时，切记删除该apk。负责会导致拉起支付时有如下提示：");
            Logger2.logInfo("YSDK_TIPS",
                    "*     需要注册以下Activity的权限但是未按要求注册：");
            Logger2.logInfo("YSDK_TIPS", "*     com.tencent.midas.qq.APMidasQQWalletActivity");
            Logger2.logInfo("YSDK_TIPS", "*     com.tencent.midas.proxyactivity.APMidasPayProxyActivity");
            Logger2.logInfo("YSDK_TIPS", "*     com.tencent.midas.wx.APMidasWXPayActivity");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        }
    }

    /**
     * Logs under "YSDK_CHECK" rather than "YSDK_TIPS", which groups it with the self-check output;
     * tipMissingQqAppId does the same, while tipMissingWxAppId uses "YSDK_TIPS".
     */
    public static void tipMissingPayAppId() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_CHECK",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_CHECK",
                    "* 支付模块初始化失败，如果没有接入支付模块，则不用关注，如果接入支付模块，请确认ysdkconf.ini中支付的offerid信息是否配置正确");
            Logger2.logInfo("YSDK_CHECK", "***************************************************************");
        }
    }

    /**
     * Same layout as tipMissingPayAppId, but about the QQ app id in ysdkconf.ini, and also logged
     * under "YSDK_CHECK".
     */
    public static void tipMissingQqAppId() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_CHECK",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_CHECK",
                    "* QQ 模块初始化失败，如果没有接入QQ模块，则不用关注，如果接入QQ模块，请确认ysdkconf.ini中手Q的appid信息是否配置正确");
            Logger2.logInfo("YSDK_CHECK", "***************************************************************");
        }
    }

    /**
     * Debug-only pointer to troubleshooting steps for login errors such as no callback or error
     * codes 100044 and 100416.
     */
    public static void logQqLoginTips() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS",
                    "* 游戏接入过程中，如果遇到手Q登录无回调、手Q无法登录、手Q弹100044、100416等错误，请按照下面的检查步骤检查");
            Logger2.logInfo("YSDK_TIPS",
                    "* 手Q登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.1_.E6.89.8BQ.E7.99.BB.E5.BD.95.E5.BC.82.E5.B8.B8.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4.EF.BC.88.E6.89.8BQ.E7.95.8C.E9.9D.A2.E6.8A.A5.E9.94.99.E3.80.81.E6.B2.A1.E6.9C.89.E5.9B.9E.E8.B0.83.E7.AD.89.EF.BC.89");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        }
    }

    /**
     * Debug-only pointer explaining what the relation callback returns and where its flags are
     * documented.
     */
    public static void logRelationNotifyTips() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS", "* RelationNotify " + "主要返回获取用户个人信息或者关系链相关的信息,回调设置请参考YSDK Demo");
            Logger2.logInfo("YSDK_TIPS", "* RelationNotify " + "中对应回调内容以及flag说明请参照：" + "http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        }
    }

    /**
     * Pairs with startCheck. The end message has no opening banner and the start message
     * has no closing row, so together they frame the self-check log lines printed between them.
     */
    public static void finishCheck() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_CHECK",
                    ((("*   " + "SDK自检模块检测结束,") + "游戏可以结合检测过程日志确认配置是否正确") + "   ") + "*");
            Logger2.logInfo("YSDK_CHECK", "***************************************************************");
        }
    }

    /**
     * Opens the self-check frame with the banner but prints no closing row. finishCheck supplies
     * the closing row, so the two must be called in this order for the frame to close.
     */
    public static void startCheck() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_CHECK",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_CHECK",
                    ((("*   " + "SDK自检模块检测开始,") + "游戏可以结合日志信息确认对应配置是否正确") + "   ") + "*");
        }
    }

    /**
     * Not gated by debug mode, so a build pointed at the test environment always announces it both
     * in the log and by toast. The environment string is inserted unchanged in both places.
     */
    public static void logTestEnvironmentTips(String environment) {
        Logger2.logInfo("YSDK_TIPS",
                "******************* " + "游戏接入过程中请重点关注" +
                        "  *********************");
        Logger2.logInfo("YSDK_TIPS", "* You are using: " + environment);
        Logger2.logInfo("YSDK_TIPS", "* " + "游戏当前连接的是YSDK的测试环境,测试环境主要用于联调和问题定位,上线前必须切换到正式环境!");
        Logger2.logInfo("YSDK_TIPS", "* " + "YSDK环境切换方式可以通过下面的链接了解");
        Logger2.logInfo("YSDK_TIPS", "* " + "YSDK 配置修改：http://wiki.open.qq.com/wiki/YSDK%E5%BF%AB%E9%80%9F%E6%8E%A5%E5%85%A5#2.1_.E9.85.8D.E7.BD.AE.E6.96.87.E4.BB.B6.E4.BF.AE.E6.94.B9");
        Logger2.logInfo("YSDK_TIPS", "* " + "YSDK测试环境与正式环境权限完全分离、游戏可以通过下面的链接了解对应权限!");
        Logger2.logInfo("YSDK_TIPS", "* " + "YSDK 环境权限说明：http://wiki.open.qq.com/wiki/YSDK%E4%BB%8B%E7%BB%8D#4._YSDK.E7.8E.AF.E5.A2.83.E6.9D.83.E9.99.90");
        Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        showToast("You are using: " + environment, false);
    }

    /**
     * Always printed and toasted whenever the caller reports a test build, warning that it must
     * not be shipped.
     */
    public static void logTestVersionTips() {
        Logger2.logInfo("YSDK_TIPS",
                "******************* " + "游戏接入过程中请重点关注" +
                        "  *********************");
        Logger2.logInfo("YSDK_TIPS", "* This is a test version for YSDK!");
        Logger2.logInfo("YSDK_TIPS", "* " + "该版本非YSDK正式版本，游戏可以使用该版本定位问题、调试等，但是不可使用该版本正式上线，上线时请使用官网下载的SDK");
        Logger2.logInfo("YSDK_TIPS", "* " + "YSDK 下载地址：http://wiki.open.qq.com/wiki/YSDK%E4%B8%8B%E8%BD%BD");
        Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        showToast("This is a test version for YSDK", false);
    }

    /**
     * Meant to follow an exception the caller has just logged, since the text refers to the error
     * above. It tells the integrator to check the device clock. The toast gives users a shorter
     * instruction to fix the phone time and restart.
     */
    public static void logTimeErrorTips() {
        Logger2.logInfo("YSDK_TIPS",
                "******************* " + "游戏接入过程中请重点关注" +
                        "  *********************");
        Logger2.logInfo("YSDK_TIPS", "* " + "当游戏调用YSDK接口报上面的异常导致游戏无法登录时，请先检查手机的时间设置是否正确,YSDK的登录模块使用HTTPS，对设备时间有要求。");
        Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        showToast("系统异常，请调整手机时间到当地时间并重启后重试！", false);
    }

    /**
     * Debug-only note that the wakeup callback reports only how the app was launched, not login
     * data.
     */
    public static void logWakeupNotifyTips() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS", "* WakeupNotify " + "仅仅返回本次应用启动的信息，不会返回登录信息，登录信息请关注onLoginNotify,回调设置请参考YSDK Demo");
            Logger2.logInfo("YSDK_TIPS", "* WakeupNotify中对应回调内容以及flag说明请参照：" + "http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        }
    }

    /**
     * Debug-only pointer to troubleshooting steps when the login app cannot be launched or returns
     * no callback.
     */
    public static void logWechatLoginTips() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS",
                    "* 游戏接入过程中，如果遇到微信登录无回调、无法拉起微信等错误，请按照下面的检查步骤检查");
            Logger2.logInfo("YSDK_TIPS",
                    "* 微信登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.2_.E5.BE.AE.E4.BF.A1.E7.99.BB.E5.BD.95.E4.B8.8D.E4.BA.86.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        }
    }

    /**
     * Same layout as the other missing app id tips, but logged under "YSDK_TIPS".
     */
    public static void tipMissingWxAppId() {
        if (SdkConfig.getInstance().isDebug()) {
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS",
                    "* 微信模块初始化失败，如果没有接入微信模块，则不用关注，如果接入微信模块，请确认ysdkconf.ini中微信的appid信息是否配置正确");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
        }
    }

    /**
     * Guard that any API entry point can call with its own name. Once SdkConfig reports
     * initialized it returns at once and prints nothing.
     */
    public static void warnNotInitialized(String apiName) {
        // The whole body is inside a try, so a failure while reading SdkConfig or logging becomes
        // an error log instead of reaching the calling API.
        try {
            if (SdkConfig.getInstance().isInitialized()) {
                return;
            }
            Logger2.logInfo("YSDK_TIPS",
                    "******************* " + "游戏接入过程中请重点关注" +
                            "  *********************");
            Logger2.logInfo("YSDK_TIPS",
                    "* " +
                            "在调用" + apiName +
                            "之前需要先调用YSDKApi.init()进行初始化");
            Logger2.logInfo("YSDK_TIPS", "***************************************************************");
            // Passes true for suppress, which makes showToast return before doing anything, so
            // this warning reaches the log only.
            showToast(("在调用" + apiName) + "之前需要先调用YSDKApi.init()进行初始化", true);
        } catch (Exception e) {
            // Only the exception message is logged, with no stack trace. That message may be null.
            Logger2.logError("YSDK_TIPS", e.getLocalizedMessage());
        }
    }

    // Shows the message as a toast unless suppressed, running as a plugin, or no activity is available
    private static void showToast(String message, boolean suppress) {
        // Holds the reason no toast was shown. Every branch that does not return sets it before
        // the single error log at the end.
        String logMessage;
        if (suppress) {
            return;
        }
        // Checked before the plugin and activity checks. TextUtils.isEmpty is true for both null
        // and "", so neither reaches Toast.makeText.
        if (TextUtils.isEmpty(message)) {
            logMessage = "toast msg empty";
        } else if (YSDKInitProvider.isLoadPlugin()) {
            logMessage = "userTips no show toast in plugin env";
        } else {
            // The activity comes from SdkConfig at call time, so a toast can appear only after an
            // activity has been registered there and while it is still set.
            Activity activity = SdkConfig.getInstance().getActivity();
            if (activity != null) {
                try {
                    // The literal 1 is the value of Toast.LENGTH_LONG. Toast.makeText throws on a
                    // thread without a Looper, and the catch below handles that case.
                    Toast.makeText(activity, message, 1).show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a failed toast, the exception is reported through TextHelper with a
                    // prefix, and the method returns so the "activity is null" log is not written.
                    TextHelper.logExceptionMessage(e, new StringBuilder().append("userTips show toast but exception "), "YSDK");
                    return;
                }
            }
            logMessage = "activity is null";
        }
        // One error log covers each skip reason: empty message, plugin environment, or no
        // activity.
        Logger2.logError("YSDK", logMessage);
    }
}
