/*
 * Runs login and cloud-environment queries inside a cloud-game session on top of CgSdk. The
 * constructor registers cgEventCallback with CgSdk and initializes it, recording the outcome in
 * two atomic flags that later gate cgInnerLogin and sendGameEvent. login, loginWithLocalRecord and
 * launch post message 1 to a handler on looper 0, and loginInBackground posts message 2 to a
 * handler on looper 1. Both handlers run loginAsync, which picks a ResultListener from
 * HandlerRegistry.handlers by cgInfo.loginMode and hands it loginCallback. Results reach
 * notifyLoginResult, which stores loginRet and forwards a wrapped copy to userListener. Channel,
 * platform and biz identifiers come from system properties, and the platform and biz ids are
 * cached.
 */
package app.login.freelogin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import app.api.CloudBizInfo;
import app.api.CloudLoginApi;
import app.cloud.login.CGInfo;
import app.cloud.login.HandlerRegistry;
import app.cloud.login.Payload;
import app.cloud.login.ResultListener;
import app.storage.Logger2;
import app.module2.BaseModule;
import app.report.SdkUtils;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.util.TextHelper;
import sdk.event.CgInitResultEvent;
import ysdk.cloudgame.command.CommandParser;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.gamematrixsdk.CgSdkEvent;
import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeLoginUserModule extends BaseModule implements CloudLoginApi, CloudBizInfo {
    /**
     * Last login result; set by notifyLoginResult, cleared by logout, and replaced with a
     * placeholder by getLoginRecord when it is null.
     */
    public UserLoginRet loginRet;
    public UserListener userListener;
    public Handler mainHandler;
    public Handler backgroundHandler;
    /**
     * Starts non-null, but launch and setCgInfo replace it with whatever they are given, which is
     * why loginAsync checks it for null.
     */
    public CGInfo cgInfo = new CGInfo();
    /**
     * Parses the raw strings that arrive in cgEventCallback.onClientEvent into executable
     * commands.
     */
    public CommandParser eventDispatcher = new CommandParser();
    /**
     * Set once register and initCgSdk have both returned; initSuccess holds the boolean that
     * initCgSdk returned.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public AtomicBoolean initSuccess = new AtomicBoolean(false);
    /**
     * Both caches are only trusted when non-empty, so an empty property value is read again on the
     * next call.
     */
    public String cachedPlatformId;
    public String cachedBizId;

    public FreeLoginUserModule() {
        SdkUtils.logCgInfo("FreeLoginUserModule init start");
        // Looper 0 backs the handler that serves what=1 (foreground login), and looper 1 backs the
        // handler that serves what=2 (background login).
        Looper mainLooper = SdkConfig.getInstance().getLooper(0);
        mainHandler = new MainLoginHandler(mainLooper);
        Looper backgroundLooper = SdkConfig.getInstance().getLooper(1);
        backgroundHandler = new BackgroundLoginHandler(backgroundLooper);
        SdkUtils.logCgInfo("initCGSdk");
        if(initialized.get()){
            SdkUtils.logCgWarning("cgsdk had init");
        }else{
            Logger2.info("YSDK_CG_LOGIN","registerCgEvent");
            // If register or init throws, initialized and initSuccess both stay false. cgInnerLogin
            // and sendGameEvent then refuse to call the SDK.
            try{
                //注册云游事件
                CgSdk.getInstance().register(cgEventCallback);
                //初始化SDK
                boolean initRet = initCgSdk();
                // initCgSdk reports its own failures as false rather than throwing, so a failed
                // init still reaches these lines with initSuccess false and initialized true.
                initSuccess.set(initRet);
                initialized.set(true);
                // Runs whatever initRet was, so the init event is attempted even when initSuccess
                // is false.
                sendInitResultEvent();
            }catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
                String error1 = "registerCgEvent " + e.getMessage();
                SdkUtils.logCgWarning(error1);
            }
        }
        SdkUtils.logCgInfo("FreeLoginUserModule init finish");
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support handleIntent!");
        return null;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger2.info("YSDK", "Free login getLoginRecord");
        // A null record, for example after logout, yields a fresh placeholder with platform 8 that
        // is also stored, so repeated calls return the same object.
        if(this.loginRet == null){
            this.loginRet = new UserLoginRet();
            this.loginRet.platform = 8;
        }
        return this.loginRet;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        return null;
    }

    @Override
    public void loginWithLocalRecord(boolean isLoginRecall) {
        Logger2.info("YSDK_LOGIN", "Free login loginWithLocalRecord");
        Message msg = new Message();
        // MainLoginHandler acts only on what=1; any other value would be dropped silently.
        msg.what = 1;
        this.mainHandler.sendMessage(msg);
    }
    @Override
    public void loginWithLaunchRecord() {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support loginWithLaunchRecord!");
    }

    @Override
    public void loginInBackground() {
        Logger2.info("YSDK_LOGIN", "Free login OK-login");
        Message msg = new Message();
        // Must be 2, because BackgroundLoginHandler ignores every other what value.
        msg.what = 2;
        this.backgroundHandler.sendMessage(msg);
    }


    @Override
    public void login() {
        Logger2.info("YSDK_LOGIN", "Free login OK-login");
        Message msg = new Message();
        msg.what = 1;
        this.mainHandler.sendMessage(msg);
    }

    @Override
    public boolean cgInnerLogin(ePlatform ePlatform) {
        Logger2.info("YSDK_CG_LOGIN","loginWith "+ePlatform.pfStr());
        String type;
        // ePlatform.QQ reads the static constant through the parameter, which shadows the type
        // name; the result is the same as a direct type reference.
        if(ePlatform == ePlatform.QQ){
            type = "qq";
        }else if(ePlatform == ePlatform.WX){
            type = "wechat";
        }else{
            // Platforms other than QQ and WX notify the listener with ret -1 and flag 8002 and
            // return false without touching the SDK.
            GameLoginResult loginNotifyRet = new GameLoginResult();
            loginNotifyRet.ret = -1;
            loginNotifyRet.flag = 8002;
            loginNotifyRet.msg = "暂不支持此" + ePlatform.pfStr() + "类型的平台登录";
            notifyLoginResult(loginNotifyRet);
            return false;
        }
        String error;
        try {
            // Unlike the unsupported-platform branch, this path returns false without notifying
            // userListener.
            if (!initSuccess.get()) {
                Logger2.error("YSDK_CG_LOGIN", "loginWith but cgSdk not init succ");
                return false;
            }
            // The SDK's boolean is returned unchanged; an exception from the call also ends as
            // false.
            boolean isSupportCgLogin = CgSdk.getInstance().loginWith(type);
            String reason = "loginWith finish isSupportCgLogin= " + isSupportCgLogin;
            Logger2.info("YSDK_CG_LOGIN", reason);
            return isSupportCgLogin;
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            error = "loginWith " + e.getMessage();
            if (!TextUtils.isEmpty(error)) {
                Logger2.error("YSDK_CG", error);
            }

            return false;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info("YSDK_LOGIN", "requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        return false;
    }

    @Override
    public void loginWithCloudRecord(UserLoginRet ret) {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support loginWithCloudRecord!");
    }

    @Override
    public void logout() {
        Logger2.info("YSDK","Free logout!");
        // Only the stored result is dropped; cgInfo and the cached ids survive, so a later login
        // reuses the same cgInfo.
        this.loginRet = null;
    }

    @Override
    public void setUserListener(UserListener userListener) {
        this.userListener = userListener;
    }

    @Override
    public Object getPlatformObject() {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
        return null;
    }

    @Override
    public void queryUserInfo(UserRelationListener userRelationListener) {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
        if(userRelationListener != null){
            // The listener is always called back, with null, so callers waiting on it are not left
            // hanging.
            userRelationListener.OnRelationNotify(null);
        }
    }

    /** 发送ysdk已接入云游事件 */
    public final void sendInitResultEvent(){
        Logger2.info("YSDK_CG_LOGIN","sendYsdkCgInitResultRemoteEvent");
        try{
            // Both version strings are packed into JSON; if that fails, event.data becomes "none"
            // and the event is still sent.
            String ysdkVersion = SdkConfig.getInstance().getSdkVersion();
            String ysdkPluginVersion = String.valueOf(PluginManager.getInstance().getLoadedPluginVersion());
            CgInitResultEvent event = new CgInitResultEvent();
            try {
                JSONObject data = new JSONObject();
                data.put("ysdkVersion", ysdkVersion);
                data.put("ysdkPluginVersion", ysdkPluginVersion);
                event.data = data.toString();
            } catch (JSONException error) {
                Logger2.error("YSDK.YSDKCgInitResultRemoteEvent", error.getMessage());
                event.data = "none";
            }
            // Calls CgSdk directly instead of sendGameEvent, so this send is not gated by
            // initSuccess.
            CgSdk.getInstance().sendGameEvent(event.serializeSafely());
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            String error = "registerCgEvent " + e.getMessage();
            SdkUtils.logCgWarning(error);
        }
    }

    @Override
    public void launch(CGInfo cgInfo) {
        // Must be stored before login(), because the posted message makes loginAsync read
        // this.cgInfo later on the handler thread.
        this.cgInfo = cgInfo;
        SdkUtils.logCgWarning("launch cgInfo= " + cgInfo.toString());
        this.login();
    }

    /** 免登录事件回调 */
    public final Payload loginCallback = new LoginErrorCallback(this) {
        @Override
        public void onError(int errorCode, String msg) {
            GameLoginResult loginNotifyRet = new GameLoginResult();
            loginNotifyRet.ret = -1;
            loginNotifyRet.flag = errorCode;
            loginNotifyRet.msg = msg;
            notifyLoginResult(loginNotifyRet);

            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("isCloudEnv", "1");
            // ret is always -1 here, and open_id is whatever the new GameLoginResult holds by
            // default, since onError never sets it.
            ReportHelper.reportLoginFail(loginNotifyRet.ret, "login fail", ePlatform.FreeLogin.val(),
                    loginNotifyRet.open_id, maps,
                    System.currentTimeMillis() / 1000,
                    true,
                    StatEventType.Default,"");
        }
    };

    public final void notifyLoginResult(GameLoginResult loginNotifyRet) {
        // A null result is replaced by ret 1, flag 3104, so the listener always receives an
        // object.
        if (loginNotifyRet == null) {
            loginNotifyRet = new GameLoginResult();
            loginNotifyRet.ret = 1;
            loginNotifyRet.flag = 3104;
            loginNotifyRet.msg = "notify game login ret is null";
        }
        loginNotifyRet.setLoginType(0);
        // The GameLoginResult itself is stored, so getLoginRecord later returns this object and
        // not the wrapped copy.
        this.loginRet = loginNotifyRet;
        UserLoginRet wrapRet = new UserLoginRet();
        wrapRet.copy(this.loginRet);
        wrapRet.platform = loginNotifyRet.platform;
        // The token of type 6 gets type 3 when the platform equals ePlatform.WX.val() and type 1
        // otherwise; for example, a QQ result gets 1.
        if (wrapRet.platform == ePlatform.WX.val()) {
            wrapRet.getTokenByType(6).type = 3;
        } else {
            wrapRet.getTokenByType(6).type = 1;
        }
        // Without a listener, the result is only stored in loginRet.
        if (this.userListener != null) {
            this.userListener.OnLoginNotify(wrapRet);
        }
    }

    @Override
    public void setCgInfo(CGInfo cgInfo) {
        this.cgInfo = cgInfo;
    }

    @Override
    public boolean isCloudEnv() {
        boolean isCloud;
        try {
            // Any throwable from the SDK, including link errors when the native library is
            // missing, is treated as not being in a cloud environment.
            isCloud = CgSdk.getInstance().isCloudGameEnv();
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            isCloud = false;
        }
        return isCloud;
    }

    @Override
    public String getCloudChannelId() {
        try 
        {
            CgSdk sdk = CgSdk.getInstance();
            // Outside a cloud environment, or on a caught failure, the result is the empty string
            // instead of null.
            if (sdk != null && sdk.isCloudGameEnv()) 
            {
                return getCloudChannelIdInner();
            }
        } catch (Exception | UnsatisfiedLinkError e) 
        {
        }
        return "";
    }

    @Override
    public String getCloudPlatformId() {
        try {
            CgSdk sdk = CgSdk.getInstance();
            if (sdk != null && sdk.isCloudGameEnv()) {
                return getCloudPlatformIdInner();
            }
        } catch (Exception | UnsatisfiedLinkError e) {
        }
        return "";
    }

    @Override
    public String getCloudBizId() {
        Logger2.info("YSDK_CG_LOGIN", "getCloudBizId");
        // Once a non-empty biz id has been read, the system property is not queried again for this
        // instance.
        if (!TextUtils.isEmpty(this.cachedBizId)) {
            return this.cachedBizId;
        } else {
            try {
                this.cachedBizId = getSysProperty("javaprop.gamematrix.bizid", "");
                Logger2.info("YSDK_CG_LOGIN", "getCloudBizId= " + this.cachedBizId);
                // getSysProperty already falls back to the given default "", so the null check
                // only covers a null coming back from the reflective call.
                return this.cachedBizId != null ? this.cachedBizId : "";
            } catch (Exception e) {
                return "";
            }
        }
    }

    @Override
    public void sendGameEvent(String event) {
        SdkUtils.logCgInfo("sendGameEvent");
        try {
            // When init failed the event is dropped after logging, and the caller gets no signal.
            if (!initSuccess.get()) {
                Logger2.error("YSDK_CG_LOGIN", "cgSdk init fail");
                return;
            }
            CgSdk.getInstance().sendGameEvent(event);
            SdkUtils.logCgInfo("sendGameEvent finish");
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            SdkUtils.logCgWarning("sendGameEvent " + e.getMessage());
        }
    }

    /** 上报免登录上报 */
    public static void recordLoginResult(GameLoginResult loginNotifyRet, long beginLoginTime) {
        Logger2.debug("reportFreeLoginEvent");
        // A failure while filling the map is only logged, and the report below still goes out with
        // whatever entries were added before it.
        HashMap<String, String> maps = new HashMap<>();
        try {
            maps.put("isCloudEnv", "1");
            // isFirst carries the result's user type as text, for example "1" when getUserType
            // returns 1.
            maps.put("isFirst", String.valueOf(loginNotifyRet.getUserType()));
            maps.put("channel", SdkConfig.getInstance().getChannel());
            maps.put("regChannel", loginNotifyRet.getRegChannel());
            maps.put("offerid", SdkConfig.getInstance().getOfferId());
        } catch (Exception e) {
            Logger2.exception("sandbox", e);
        }
        ReportHelper.reportEvent(
                "YSDK_User_Login_LocalLogin_FREELOGIN",
                loginNotifyRet.flag, loginNotifyRet.msg, ePlatform.FreeLogin.val(),
                loginNotifyRet.open_id,
                maps, beginLoginTime, true);
    }

    public class MainLoginHandler extends Handler {
        public MainLoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what=1 starts a login; the enclosing module instance is passed explicitly to
            // the static loginAsync.
            if (msg.what == 1) {
                Logger2.info("YSDK_LOGIN", "loginAsync");
                loginAsync(FreeLoginUserModule.this);
            }
        }
    }

    public class BackgroundLoginHandler extends Handler {
        public BackgroundLoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Same work as the main handler, but run on the looper-1 thread for background logins.
            if (msg.what == 2) {
                Logger2.info("YSDK_LOGIN", "loginAsync in bg");
                loginAsync(FreeLoginUserModule.this);
            }
        }
    }

    public static void loginAsync(FreeLoginUserModule freeUserModule) {
        SdkUtils.logCgInfo("free login OK-loginAsync");
        HashMap<String,String> extStat = new HashMap<>();
        CGInfo cgInfo = freeUserModule.cgInfo;
        // A missing cgInfo is reported to the listener as ret 1, flag 103102, and no
        // ResultListener is called.
        if (cgInfo == null) {
            Logger2.error("YSDK_LOGIN", "cgInfo is null");
            GameLoginResult loginNotifyRet = new GameLoginResult();
            loginNotifyRet.ret = 1;
            loginNotifyRet.flag = 103102;
            loginNotifyRet.msg = "cgInfo is null";
            freeUserModule.notifyLoginResult(loginNotifyRet);
        } else {
            // loginMode is recorded in extStat as text, for example "2" for mode 2.
            extStat.put("cloudLoginMode", String.valueOf(cgInfo.loginMode));
            ePlatform ePlatform = cgInfo.platform;
            //按登录模式获得实现，没有则取默认实现(-1)
            SparseArray handlers = HandlerRegistry.handlers;
            // The listener is looked up by loginMode and falls back to key -1; for example, mode 2
            // with no registered entry uses the -1 listener.
            ResultListener resultListener = (ResultListener) handlers.get(cgInfo.loginMode);
            if (resultListener == null) {
                resultListener = (ResultListener) handlers.get(-1);
            }
            //回调实现类的登录方法
            resultListener.onInfo(freeUserModule.cgInfo, freeUserModule.loginCallback);
            // The login request report is sent only after onInfo returns and only when
            // SdkUtils.isStatusOne accepts the platform value.
            if (SdkUtils.isStatusOne(ePlatform.val())) {
                SdkUtils.reportUserLoginRequest(0, "1", ePlatform);
            }
        }
    }

    public final String getCloudChannelIdInner() {
        String cloudChannelId = "";
        try {
            // Unlike the platform and biz ids, this value is read with System.getProperty instead
            // of android.os.SystemProperties, and it is not cached.
            cloudChannelId = System.getProperty("vendor.ysdk.channel");
            String msg = "cloudChannelId= " + cloudChannelId;
            Logger2.info("YSDK_CG_LOGIN", msg);
            return cloudChannelId != null ? cloudChannelId : "";
        } catch (Exception e) {
            TextHelper.logExceptionMessage(e, TextHelper.newBuilder("getCloudChannelIdInner exception "), "YSDK_CG_LOGIN");
            return "";
        }
    }

    public final String getCloudPlatformIdInner() {
        String platformId = "";
        Logger2.info("YSDK_CG_LOGIN", "getCloudPlatformIdInner");
        // Same caching rule as getCloudBizId: a non-empty cached value is returned without reading
        // the property again.
        if (!TextUtils.isEmpty(this.cachedPlatformId)) {
            return this.cachedPlatformId;
        } else {
            try {
                this.cachedPlatformId = getSysProperty("javaprop.platformid", "");
                Logger2.info("YSDK_CG_LOGIN", "platformId= " + this.cachedPlatformId);
                return this.cachedPlatformId != null ? this.cachedPlatformId : "";
            } catch (Exception e) {
                return platformId;
            }
        }
    }

    /**
     * synchronized prevents two threads of this instance from calling CgSdk.init at the same time;
     * any throwable becomes false.
     */
    public final synchronized boolean initCgSdk() {
        try {
            CgSdk.getInstance().init();
            return true;
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            SdkUtils.logCgWarning("initCgSdk " + e.getMessage());
            return false;
        }
    }

    public static String getSysProperty(String key, String defValue) {
        String value = defValue;
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection; get
            // is static, so the receiver passed to invoke is ignored.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class, String.class});
            // Any reflective failure is logged and leaves value at defValue, so callers receive
            // the default instead of an exception.
            value = (String) get.invoke(c, key, defValue);
        } catch (Exception e) {
            String temp = "getSysProperty fail " + e.getMessage();
            Logger2.error("YSDK_CG_LOGIN", temp);
            e.printStackTrace();
        }
        return value;
    }


    /** 事件回调 */
    public CgSdkEvent cgEventCallback = new CgSdkEvent() {
        @Override
        public void onClientEvent(final String rawString) {
            // Only whether the event is null is logged, not its content.
            boolean isNull = rawString == null;
            String log = TextHelper.newBuilder("onClientEvent event is null ").append(isNull).toString();
            Logger2.info("YSDK_CG_LOGIN", log);
            // Parsing and execution share one try, so a bad command string or a failing command is
            // logged and the SDK callback returns normally.
            try { eventDispatcher.parse(rawString).execute(); }
            catch (final Exception e) { Logger2.error("YSDK_CG_LOGIN", e.getMessage()); }
        }

        @Override
        public void onCloudInfo(final CloudInfo cloudInfo) {
            boolean isNull = cloudInfo == null;
            String log = TextHelper.newBuilder("onCloudInfo cloudInfo is null ").append(isNull).toString();
            Logger2.info("YSDK_CG_LOGIN", log);

            // Only the deviceId and identity fields are read and logged; nothing here is stored on
            // the module.
            final String deviceId = cloudInfo.deviceId;
            final String identity = cloudInfo.identity;
            String log2 = ("deviceId= " + deviceId) + ("identity= " + identity);
            Logger2.info("YSDK_CG_LOGIN", "onDeviceInfo: " + log2);
        }

        @Override
        public void onDeviceInfo(final DeviceInfo deviceInfo) {
            boolean isNull = deviceInfo == null;
            String log = TextHelper.newBuilder("onDeviceInfo deviceInfo is null ").append(isNull).toString();
            Logger2.info("YSDK_CG_LOGIN", log);

            // The device fields are joined into a single log line with no separators between the
            // labelled parts.
            final String qimei = deviceInfo.qimei;
            final String imei = deviceInfo.imei;
            final String type = deviceInfo.type;
            final String uevent = deviceInfo.uevent;
            final String extra = deviceInfo.extra;
            String result = ("qimei= " + qimei)
                    + ("imei= " + imei)
                    + ("type= " + type)
                    + ("uevent= " + uevent)
                    + ("extra= " + extra);
            Logger2.info("YSDK_CG_LOGIN", "onDeviceInfo: " + result);
        }
    };
}
