/*
 * Implements QQ account login on top of the Tencent Open SDK. It gets an access token, pay token
 * and pf data from interactive authorization, from the newest row of the local qq_user_info table,
 * from a cloud record or from a wakeup intent, then checks them with the server before telling the
 * game. Public entry points only post Messages: what 1 goes to the handler built on looper 0, and
 * what 2 to 6 go to the handler built on looper 1, so init must run first. Each attempt carries a
 * LoginAttempt into TokenCheckCallback, which may hand off to VisitorLoginCallback for the
 * anti-addiction rules. Results go through notifyGameLogin and reportLogin, except in the
 * auto-login retry case. localLoginRet is the cached local record that every path shares.
 */
package app.api.qq;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.HttpCallback;
import com.tencent.ysdk.shell.framework.http.HttpManager;
import com.tencent.ysdk.shell.framework.task.TaskManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.api.AutoLoginTask;
import app.api.CloudLoginApi;
import app.api.UserInfo;
import user.qq.db.QQUserDbHelper;
import user.qq.info.QQUserCheckRequest;
import user.qq.info.QQUserCheckResponse;
import user.qq.info.QQUserInfoRequest;
import user.qq.info.QQUserInfoResponse;
import app.zenvario.ZenvaRioManager;
import ysdk.zenvario.AntiAddictCallback;
import base.device.DeviceInfo2;
import app.storage.Logger2;
import app.module2.BaseModule;
import app.report.SdkUtils;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.util.TextHelper;

/**
 * 基于 Tencent Open SDK 的 QQ 登录模块
 */
public class QqUserModule extends BaseModule implements CloudLoginApi
{

    /**
     * Created in init only when the QQ app id is not blank and null otherwise, so applyToken,
     * logout and gameLoginSync each check it for null first.
     */
    public Tencent tencent = null;

    /**
     * Application context taken from SdkConfig in init; logout passes it to the Open SDK logout.
     */
    public Context context = null;
    /**
     * Built in init on looper 0 and handles only message 1, so login() needs init to have run.
     */
    public Handler loginHandler = null;


    /**
     * Built in init on looper 1; receives messages 2 to 6 from the public entry points and from
     * VisitorLoginCallback.onCountdown.
     */
    public Handler callbackHandler = null;

    /**
     * Receives login and relation results; notifyGameLogin and the relation paths skip it when it
     * is null.
     */
    public UserListener userListener = null;


    /**
     * In-memory copy of the newest stored login. getValidLoginRet fills it from the database on
     * first use and rewrites its ret and flag on every call; saveLoginRet replaces it and logout
     * clears it.
     */
    public QQUserLoginInfo localLoginRet = null;
    /**
     * Record built by parseWakeupIntent; read by getLaunchRecord and launchLoginAsync, cleared by
     * logout.
     */
    public QQUserLoginInfo launchLoginRet = null;

    /**
     * One listener instance serves every interactive login. Its attempt field is replaced before
     * each Open SDK login or result dispatch, so a callback always works on the most recently
     * installed attempt.
     */
    public QQBaseUiListener listener = new QQBaseUiListener();


    /** The self-check of the loaded modules (test domain) runs the QQ manifest check. */
    @Override
    public void refresh() {
        checkManifest();
    }

    //检查Manifest里面多检查一些,多些一些提醒
    @Override
    public void checkManifest() {
        // A problem found here only produces a config error message and a login warning; nothing
        // is thrown. The first block checks AuthActivity, the second AssistActivity and then
        // AuthActivity's intent filter, so a missing AssistActivity also skips the intent-filter
        // checks.
        Context context = SdkConfig.getInstance().getContext();
        String pkg = context.getPackageName();
        ActivityInfo actInfo;
        try
        {
            actInfo = context.getPackageManager().getActivityInfo(new ComponentName(
                    pkg, "com.tencent.tauth.AuthActivity"),
                    PackageManager.GET_META_DATA);

            // Any launch mode other than singleTask is reported together with the value found.
            if (actInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK)
            {
                SdkUtils.showConfigError("AndroidMainfest: the launchMode of com.tencent.tauth.AuthActivity should be singleTask, now is:"
                        + actInfo.launchMode);
                SdkUtils.showLoginConfigWarning();

            }
            // The mask test passes only when the FLAG_NO_HISTORY bit is set; other flags on the
            // activity do not affect it.
            if ((actInfo.flags & ActivityInfo.FLAG_NO_HISTORY) != ActivityInfo.FLAG_NO_HISTORY)
            {
                SdkUtils.showConfigError(
                        "AndroidMainfest: the noHistory of com.tencent.tauth.AuthActivity must be true");
                SdkUtils.showLoginConfigWarning();

            }

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            SdkUtils.showConfigError("AndroidMainfest: activity: com.tencent.tauth.AuthActivity"
                    + "has not been declared in AndroidMainfest.xml !");
            SdkUtils.showLoginConfigWarning();
        }

        try
        {
            actInfo = context.getPackageManager().getActivityInfo(new ComponentName(
                            pkg, "com.tencent.connect.common.AssistActivity"),
                    PackageManager.GET_META_DATA);

            //检查ChangeConfig
            if (!SdkUtils.checkActivityConfigChanges(actInfo, "com.tencent.connect.common.AssistActivity"))
            {
                SdkUtils.showLoginConfigWarning();

            }

            if (!SdkUtils.checkActivityTheme(actInfo, "com.tencent.connect.common.AssistActivity"))
            {
                SdkUtils.showLoginConfigWarning();

            }


            // The same Intent is tested twice: first with only the data URI, then again after
            // adding the VIEW action and the DEFAULT and BROWSABLE categories. A failure of the
            // first test is reported as an app id mismatch, a failure of the second as a category
            // error.
            Intent intenttest = new Intent();


            intenttest.setData(Uri.parse(
                    "tencent" + SdkConfig.getInstance().getQqAppId() + "://"));

            if (!SdkUtils.checkActivityIntentFilter(intenttest, "com.tencent.tauth.AuthActivity"))
            {
                SdkUtils.showConfigError(
                        "AndroidMainfest: QQ AppID in ysdkconf.ini  must be the same as configed in AndroidMainfest.xml");
                SdkUtils.showLoginConfigWarning();

            }


            intenttest.setAction(Intent.ACTION_VIEW);
            intenttest.addCategory(Intent.CATEGORY_DEFAULT);
            intenttest.addCategory(Intent.CATEGORY_BROWSABLE);

            if (!SdkUtils.checkActivityIntentFilter(intenttest, "com.tencent.tauth.AuthActivity"))
            {
                SdkUtils.showConfigError(
                        "AndroidMainfest: AuthActivity Category Error");
                SdkUtils.showLoginConfigWarning();

            }

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            SdkUtils.showConfigError("AndroidMainfest: activity: com.tencent.connect.common.AssistActivity"
                    + "has not been declared in AndroidMainfest.xml !");
            SdkUtils.showLoginConfigWarning();
        }
    }

    /**
     * QQ模块构造，设置模块名
     */
    public QqUserModule() {
        // moduleName is the key BaseModule holds for this module, "user_qq".
        this.moduleName = "user_qq";
        Logger2.logInfo("YSDK_DOCTOR", "new QQUserModule");
    }


    /**
     * 启动登录，携带最近登录的登录态验证是否可用
     *
     *
     */
    @Override
    public void loginWithLocalRecord(final boolean autoLogin)
    {
        // Only posts message 2 with autoLogin boxed as a Boolean. AsyncHandler turns true into
        // autoLoginAsync (loginType 2) and false into localLoginAsync (loginType 1), both off the
        // caller's thread.
        Logger2.logInfo("YSDK_DOCTOR", "QQ OK-loginWithLocalRecord");
        Message msg = new Message();

        msg.what = 2;
        msg.obj = autoLogin;
        callbackHandler.sendMessage(msg);
    }

    @Override
    public void login()
    {
        // Message 1 reaches MainHandler, whose gameLoginSync starts authorization with the current
        // Activity from SdkConfig.
        Logger2.logInfo("YSDK_DOCTOR", "QQ OK-login");
        Message msg = new Message();

        msg.what = 1;
        loginHandler.sendMessage(msg);
    }



    @Override
    public void loginUnsupported()
    {
        Logger2.logInfo("YSDK_DOCTOR", "QQ not support this kind of login");
    }


    @Override
    public UserLoginRet getLaunchRecord()
    {
        // Returns whatever the last parseWakeupIntent stored, or null before any wakeup and after
        // logout; its expiry is not checked here.
        return launchLoginRet;
    }

    @Override
    public void loginWithLaunchRecord() {
        // Message 3 makes launchLoginAsync verify launchLoginRet with the server as loginType 3.
        Logger2.logInfo("YSDK_DOCTOR", "QQ OK-loginWithLaunchRecord");
        Message msg = new Message();

        msg.what = 3;
        callbackHandler.sendMessage(msg);
    }

    @Override
    public void loginWithCloudRecord(UserLoginRet cloudLoginRet) {
        Logger2.logInfo("YSDK_CG_LOGIN", "loginWithCloudRecord");

        // Only a QQUserLoginInfo can be used. Any other type, including null, is answered at once
        // with ret -1 and flag 3100, and the database is not touched.
        if(!(cloudLoginRet instanceof QQUserLoginInfo)){
            Logger2.logError("YSDK_CG_LOGIN", "userLoginRet type error");

            QQUserLoginInfo ret = new QQUserLoginInfo();
            ret.ret = -1;
            ret.flag = 3100;
            userListener.OnLoginNotify(ret);
        }else{
            QQUserLoginInfo qqLoginRet = (QQUserLoginInfo)cloudLoginRet;
            Logger2.logInfo("YSDK_CG_LOGIN", "loginWithCloudRecordInner");
            // saveLoginRet sets localLoginRet to this record before message 6 is posted, so
            // cgInnerLoginAsync's getValidLoginRet checks the cloud record and not an older
            // database row.
            saveLoginRet(qqLoginRet);
            Logger2.logInfo("YSDK_DOCTOR", "QQ OK-loginWithCloudRecordInner");
            Message msg = new Message();

            msg.what = 6;
            callbackHandler.sendMessage(msg);
        }
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {

        Logger2.logInfo("YSDK_DOCTOR", "QQ handleIntent");
        // Null is returned for no intent, no extras, or extras matching neither QQ case, which
        // tells the caller this module does not take the wakeup.
        if (intent == null)
        {
            return null;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null)
        {
            return null;
        }
        // The platform id is read from "platformId", falling back to "platform" when that is
        // blank.
        String sPlatform = bundle.getString("platformId");
        if (SdkUtils.isBlank(sPlatform))
        {
            sPlatform = bundle.getString("platform");
        }

        // 手Q分享acitivity拉起
        if ("qq_m".equals(sPlatform))
        {
            return parseWakeupIntent(intent);

        }
        else if (!SdkUtils.isBlank(bundle.getString("current_uin")))
        {
            // An intent with a non-blank "current_uin" is parsed as a QQ wakeup even without a
            // matching platform key.
            return parseWakeupIntent(intent);
        }
        else
        {
            return null;
        }
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger2.logInfo("YSDK_USER_QQ", "QQ OK-queryUserInfo");
        // obtainMessage(4) sets what to 4. The listener travels in obj and may be null, in which
        // case the result goes to userListener.
        Message msg = callbackHandler.obtainMessage(4);
        msg.obj = listener;
        callbackHandler.sendMessage(msg);
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger2.logInfo("YSDK_USER_QQ", "QQ OK-getLoginRecord");
        Logger2.logInfo("YSDK.UserModule", "getLoginRecord");

        // getValidLoginRet never returns null: on an exception it returns a fresh record with ret
        // 1 and flag 101000. The caller therefore always gets a UserLoginRet carrying the two
        // tokens of that record.
        QQUserLoginInfo record = getValidLoginRet();

        return toUserLoginRet(record);
    }

    @Override
    public void setUserListener(UserListener listener) {
        Logger2.logInfo("YSDK_DOCTOR", "QQ OK-setUserListener");
        // Replaces any earlier listener; only one game listener is kept.
        userListener = listener;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logInfo("YSDK_USER_QQ", "onActivityResult requestCode:" + requestCode);
        Logger2.logInfo("YSDK_USER_QQ", "onActivityResult resultCode:" + resultCode);
        // Only these two request codes are claimed. A fresh loginType 0 attempt is installed on
        // the shared listener before the data is handed to Tencent.onActivityResultData with that
        // listener. Other codes return false so the caller can pass them on.
        if (requestCode == 11101 || requestCode == 10102)
        {

            LoginAttempt attempt = new LoginAttempt();
            attempt.startTime = System.currentTimeMillis();
            attempt.loginType = 0;
            listener.attempt = attempt;
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
            return true;
        }
        return false;
    }

    @Override
    public void logout() {
        Logger2.logInfo("YSDK_DOCTOR", "QQ OK-logout");
        // Both cached records are dropped, so the next getValidLoginRet reads the database again.
        localLoginRet = null;
        launchLoginRet = null;
        QQUserDbHelper userDbHelper = QQUserDbHelper.getInstance();

        // Token fields are blanked and expiries zeroed instead of deleting rows, so open ids and
        // other columns stay. An expiry of 0 makes getValidLoginRet answer ret 1 with flag 101001.
        ContentValues value = new ContentValues();
        value.put("access_token", "");
        value.put("access_token_expire", 0);
        value.put("pay_token", "");
        value.put("pay_token_expire", 0);
        value.put("pf", "");
        value.put("pf_key", "");
        value.put("is_active", 0);
        value.put("regc", "");
        value.put("update_at", System.currentTimeMillis());
        // The null where clause updates every row of qq_user_info, not only the current user's
        // row.
        int rows = userDbHelper.update("qq_user_info", value, null, null);
        TextHelper.logInfoWithValue("clearUserLoginRet rows:", rows, "QQUserTableModel");
        // The Open SDK logout runs only when an instance exists and still reports a valid session.
        if (tencent != null && tencent.isSessionValid()) {
            tencent.logout(context);
        }
    }

    @Override
    public Object getPlatformObject() {
        // Null when init has not run or found no app id.
        return tencent;
    }

    /**
     * 初始化SDK
     */
    @Override
    public void init()
    {
        Logger2.logInfo("YSDK_USER_QQ", "QQUserModule init start");
        // The Open SDK instance is created before the handlers and before applyToken, so the
        // cached token below can be pushed into it. Without an app id, applyToken does nothing and
        // gameLoginSync fails with flag 1005.
        context = SdkConfig.getInstance().getContext();
        String appId = SdkConfig.getInstance().getQqAppId();
        if (!SdkUtils.isBlank(appId))
        {

            com.tencent.ysdk.shell.framework.tips.IntegrationTips.logOpenSdkExceptionTips();
            tencent = Tencent.createInstance(appId, context);
            Tencent.setIsPermissionGranted(true, DeviceInfo2.getDeviceModel());


        } else
        {
            Logger2.logWarning("appid or appkey may be null");
        }

        // Logs a fixed Open SDK version string and the installed QQ client version taken from
        // SdkConfig.
        Logger2.logInfo("YSDK_USER_QQ",
                "OpenSDK: 3.5.11.lite");
        Logger2.logInfo("YSDK_USER_QQ", "QQClient: "
                + SdkConfig.getInstance().getPlatformAppVersion(ePlatform.QQ));


        // Interactive login runs on the looper at index 0 and the other paths on index 1; the
        // variable names call them main and background.
        Looper mainLooper = SdkConfig.getInstance().getLooper(0);
        loginHandler = new MainHandler(mainLooper);

        Looper bgLooper = SdkConfig.getInstance().getLooper(1);
        callbackHandler = new AsyncHandler(bgLooper);

        // Loads the newest stored login at start-up and marks it valid or expired. applyToken runs
        // regardless of ret, so an expired token is also pushed into the instance.
        QQUserLoginInfo record = getValidLoginRet();

        localLoginRet = record;

        if (record != null)
        {
            applyToken(record.open_id, record.accessToken, record.accessTokenExpire);
        }
        Logger2.logInfo("YSDK_USER_QQ", "QQUserModule init end");


    }

    /**
     * Dispatches the background work: 2 local or auto login, 3 launch login, 4 user info query, 5
     * re-check after an anti-addiction countdown, 6 cloud record login; other codes are ignored.
     */
    public class AsyncHandler extends Handler
    {

        public AsyncHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {


            switch (msg.what)
            {
                case 2:
                    //判断是自动登陆还是点击autologin
                    if(msg.obj instanceof Boolean && (Boolean)msg.obj) {
                        Logger2.logNotice("YSDK_USER_QQ", "localLoginAsync is auto!!!");
                        autoLoginAsync();
                    }else {
                        Logger2.logNotice("YSDK_USER_QQ", "localLoginAsync is not auto!!!");
                        localLoginAsync();
                    }
                    break;
                //拉起登录
                case 3:
                    launchLoginAsync();
                    break;
                case 6:
                    cgInnerLoginAsync();
                    break;
                case 4:
                    UserRelationListener userRelationListener;
                    // An obj that is not a listener becomes null, which makes queryUserInfoInner
                    // send the result to userListener.
                    if (msg.obj instanceof UserRelationListener) {
                        userRelationListener = (UserRelationListener) msg.obj;
                    } else {
                        Logger2.logNotice("YSDK_USER_QQ", "queryUserInfoAsync listener is null");
                        userRelationListener = null;
                    }
                    queryUserInfoInner(userRelationListener);
                    break;
                case 5:
                    // Message 5 comes from VisitorLoginCallback.onCountdown. The record is checked
                    // again as loginType 0 with needsVerify set, and arg1 is passed to the request
                    // as visitorSwitch.
                    if (msg.obj instanceof QQUserLoginInfo) {
                        QQUserLoginInfo ret= (QQUserLoginInfo) msg.obj;
                        if(ret != null ) {
                            LoginAttempt attempt = new LoginAttempt();
                            attempt.ret = ret;
                            attempt.startTime = System.currentTimeMillis();
                            attempt.loginType = 0;
                            attempt.needsVerify = true;
                            TokenCheckCallback cb = new TokenCheckCallback(attempt);
                            QQUserCheckRequest startAddictLoginRequest = new QQUserCheckRequest(0, ret, cb);
                            startAddictLoginRequest.visitorSwitch = msg.arg1;
                            HttpManager.getInstance().send(startAddictLoginRequest);
                        }

                    }
                    break;

            }



        }




    }


    /**
     * Handles only message 1; any other code is dropped.
     */
    public class MainHandler extends Handler
    {
        public MainHandler(Looper looper)
        {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg)
        {
            // Runs on the looper at index 0, so gameLoginSync executes there.
            switch (msg.what)
            {
                case 1:

                    gameLoginSync();
                    break;

                default:
                    break;
            }

        }


    }

    /**
     * Sends an info request only while the cached token is valid (ret 0). Otherwise it answers at
     * once with ret 1 and flag 3100 and reports ticket 3.
     */
    public final void queryUserInfoInner(final UserRelationListener listener) {
        Logger2.logDebug("queryUserInfoAsync");
        QQUserLoginInfo record = getValidLoginRet();

        if (null != record && 0 == record.ret)
        {
            QQUserLoginInfo recordAft = getValidLoginRet();

            RelationQuery relation = new RelationQuery();
            relation.timestamp = System.currentTimeMillis();
            relation.openId = recordAft.open_id;
            // A null listener here makes RelationQueryCallback fall back to userListener.
            relation.listener = listener;

            RelationQueryCallback ucb = new RelationQueryCallback(relation);
            QQUserInfoRequest request = new QQUserInfoRequest(relation.openId,
                    recordAft.accessToken, ucb);
            HttpManager.getInstance().send(request);
        } else
        {
            // info_type and platform are set to 1, the same values RelationQueryCallback sets on
            // its results.
            UserRelationRet userRelation = new UserRelationRet();
            userRelation.info_type = 1;
            userRelation.platform = 1;
            userRelation.ret = 1;

            userRelation.flag = 3100;

            // The per-call listener wins. userListener is used only when no listener was given,
            // and nothing is notified when both are null.
            if (listener != null)
            {
                Logger2.logDebug(TextHelper.newBuilder("notify relation to :").append(listener.toString()).toString());
                listener.OnRelationNotify(userRelation);
            } else if (userListener != null)
            {
                userListener.OnRelationNotify(userRelation);
            }
            // This path reports ticket 3; RelationQueryCallback uses 0, 1, 2 and 4.
            reportUserInfo(3, userRelation.flag, userRelation.msg, record.open_id,
                    null, System.currentTimeMillis());
        }
    }


    /**
     * 通用登录消息回调
     *
     */
    public class QQBaseUiListener implements IUiListener
    {
        /**
         * Set by gameLoginSync or onActivityResult before each login. All four callbacks read it,
         * and onComplete hands it on to TokenCheckCallback, which fills its ret.
         */
        public LoginAttempt attempt;

        @Override
        public void onComplete(Object response)
        {

            Logger2.logDebug("QQLoginCallback onComplete");

            // A non-JSON response ends the attempt with ret 1 and flag 101003, without a server
            // check.
            if (!(response instanceof JSONObject))
            {
                Logger2.logInfo(" YSDK_LOGIN_QQ", "qq login callback obj err");

                Logger2.logDebug("QQLoginCallback onComplete ，arg0 instanceof JSONObject ");

                QQUserLoginInfo ret = new QQUserLoginInfo();
                ret.ret = 1;
                ret.flag = 101003;
                ret.msg = "QQLoginCallback onComplete ，arg0 instanceof JSONObject ";
                notifyGameLogin(ret, attempt.loginType);
                reportLogin(attempt.loginType, ret, null, attempt.startTime);
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;

            try
            {
                String atoken = jsonResponse.optString("access_token");
                String expires = jsonResponse.optString("expires_in");
                // parseInt throws on a missing or non-numeric "expires_in", and the catch below
                // turns that into flag 101003. getString for pay_token, pf and pfkey throws the
                // same way when a key is absent.
                long expire = Integer.parseInt(expires);
                QQUserLoginInfo qqRet = new QQUserLoginInfo();
                qqRet.open_id = jsonResponse.optString("openid");
                // Times are epoch seconds; for example, time 1,000,000 and expires_in 7200 give
                // accessTokenExpire 1,007,200.
                long time = System.currentTimeMillis() / 1000;
                // An empty token gives ret 1 and flag 101000, but the fields below are still read,
                // and can still throw, before the game is notified.
                if (TextUtils.isEmpty(atoken))
                {
                    qqRet.ret = 1;
                    qqRet.flag = 101000;
                }
                else
                {
                    qqRet.ret = 0;
                    qqRet.flag = 0;
                    qqRet.accessToken = atoken;
                    qqRet.accessTokenExpire = time + expire;
                }
                qqRet.payToken = jsonResponse.getString("pay_token");
                // The pay token expiry does not come from the response. It is fixed at 6 days
                // (518,400 seconds) after now, so time 1,000,000 gives 1,518,400.
                qqRet.payTokenExpire = 6 * 24 * 3600L + time;
                qqRet.pf = (String) jsonResponse.getString("pf");
                qqRet.pf_key = (String) jsonResponse.getString("pfkey");
                qqRet.create_timestamp = System.currentTimeMillis();

                if (qqRet.ret == 0)
                {
                    Logger2.logInfo(" YSDK_LOGIN_QQ", "check token");
                    attempt.ret = qqRet;
                    TokenCheckCallback cb = new TokenCheckCallback(attempt);
                    // The game hears nothing until TokenCheckCallback handles the server reply.
                    QQUserCheckRequest checkReq = new QQUserCheckRequest(attempt.loginType, qqRet,
                            cb);
                    //调用qq的自己tokencheck接口，服务器验证登录
                    HttpManager.getInstance().send(checkReq);
                }
                else
                {
                    Logger2.logInfo(" YSDK_LOGIN_QQ", "token empty");
                    notifyGameLogin(qqRet, attempt.loginType);
                    reportLogin(attempt.loginType, qqRet, null, attempt.startTime);
                }

            }

            catch (Exception e)
            {
                e.printStackTrace();
                QQUserLoginInfo ret = new QQUserLoginInfo();
                ret.platform = 1;
                ret.ret = 1;
                ret.flag = 101003;
                ret.msg = e.toString();
                notifyGameLogin(ret, attempt.loginType);
                reportLogin(attempt.loginType, ret, null, attempt.startTime);
            }

        }

        @Override
        public void onError(UiError e)
        {

            // The UiError code and detail go into msg; flag 1002 marks this path.
            QQUserLoginInfo ret = new QQUserLoginInfo();
            ret.platform = 1;
            ret.ret = 1;
            ret.flag = 1002;
            ret.msg = TextHelper.newBuilder("QQLoginCallback onError ").append(e.errorCode).append(" ")
                    .append(e.errorDetail).toString();
            notifyGameLogin(ret, attempt.loginType);
            reportLogin(attempt.loginType, ret, null, attempt.startTime);

        }

        @Override
        public void onCancel()
        {

            Logger2.logDebug("QQLoginCallback onCancel");

            // A user cancel is reported as a failure with flag 1001.
            QQUserLoginInfo ret = new QQUserLoginInfo();
            ret.ret = 1;
            ret.flag = 1001;
            ret.msg = "qq login user canceled";
            notifyGameLogin(ret, attempt.loginType);
            reportLogin(attempt.loginType, ret, null, attempt.startTime);

        }

        @Override
        public void onWarning(int arg0) {
            // Warnings are only logged; the attempt is neither notified nor reported.
            TextHelper.logInfoWithValue("QQLoginCallback onWarning ", arg0, "YSDK_USER_QQ");
        }
    }

    /**
     * token 校验回调
     *
     */
    public class TokenCheckCallback implements HttpCallback
    {
        /**
         * Context of the attempt being checked. On success its ret is updated in place and then
         * saved, so VisitorLoginCallback sees the same object.
         */
        public LoginAttempt attempt;

        public TokenCheckCallback(LoginAttempt attempt)
        {
            this.attempt = attempt;
        }

        @Override
        public void onResponse(Object object)
        {
            // The server's ret decides the outcome. On success its errorCode becomes the record's
            // flag.
            QQUserCheckResponse checkRet = (QQUserCheckResponse) object;

            if (checkRet.ret == 0)
            {
                // Server values for pf, pf_key, nick name, registration channel and first-login
                // flag overwrite those taken from the Open SDK response.
                QQUserLoginInfo qqRet = attempt.ret;
                qqRet.ret = checkRet.ret;
                qqRet.flag = checkRet.errorCode;
                qqRet.pf = checkRet.pf;
                qqRet.pf_key = checkRet.pfKey;
                qqRet.nick_name = checkRet.nickName;
                qqRet.setRegChannel(checkRet.regChannel);
                qqRet.setUserType(checkRet.firstLogin);

                // params carries isFirst into reportLogin, which later fills the same map in
                // place.
                Map<String, String> params = new HashMap<>();
                params.put("isFirst", String.valueOf(checkRet.firstLogin));
                // Auto login (type 2) saves and applies the token and skips the anti-addiction
                // check, then tells the game of the successful auto login.
                if (attempt.loginType == 2)
                {
                    reportLogin(attempt.loginType, attempt.ret, params, attempt.startTime);
                    applyToken(attempt.ret.open_id, attempt.ret.accessToken, attempt.ret.accessTokenExpire);
                    saveLoginRet(attempt.ret);
                    notifyGameLogin(attempt.ret, attempt.loginType);
                    return;
                }

                // When checkLoginRules returns false the login finishes right here. When it
                // returns true, this method does nothing more and the outcome is left to cb's
                // callbacks.
                VisitorLoginCallback cb = new VisitorLoginCallback(attempt, params);

                if(!ZenvaRioManager.getInstance().checkLoginRules(checkRet.judgeLoginData, checkRet.visitorLoginData, cb, attempt.needsVerify))
                {
                    // The order is report, push the token into the Open SDK, persist, then notify,
                    // so the game is told after the record is stored.
                    reportLogin(attempt.loginType, attempt.ret, params, attempt.startTime);
                    applyToken(attempt.ret.open_id, attempt.ret.accessToken, attempt.ret.accessTokenExpire);
                    saveLoginRet(attempt.ret);
                    notifyGameLogin(attempt.ret, attempt.loginType);

                }
            }
            else
            {
                boolean needRetry = false;
                // Only auto login with one of these four flags sets needRetry. In that case
                // nothing is reported and the game is not notified; the auto login task tries
                // again.
                if (attempt.loginType == 2)
                {
                    if (100000 == checkRet.errorCode
                            || 100101 == checkRet.errorCode
                            || 100102 == checkRet.errorCode
                            || -65 == checkRet.errorCode)
                    {
                        needRetry = true;
                    }else{
                        needRetry = false;
                    }
                }

                if(!needRetry){
                    // The game receives a new record with ret 1 and flag 100105 that keeps only
                    // the server errorCode, msg and open id, not the tokens.
                    QQUserLoginInfo zeroRet = new QQUserLoginInfo();
                    zeroRet.ret = 1;
                    zeroRet.flag = 100105;
                    zeroRet.errorCode = checkRet.errorCode;
                    zeroRet.msg = checkRet.msg;

                    zeroRet.open_id = attempt.ret.open_id;
                    notifyGameLogin(zeroRet, attempt.loginType);
                    reportLogin(attempt.loginType, zeroRet, null, attempt.startTime);

                    // needsVerify is true only for the message 5 re-check.
                    if(attempt.needsVerify){
                        //需要通知防沉迷切换完成（本次是否登录成功均算）
                        ZenvaRioManager.getInstance().notifyRegisterWindowClosed();
                    }
                }else{
                    // A new AutoLoginTask is queued with TaskManager instead of notifying the
                    // game.
                    TaskManager.getInstance().addTask(new AutoLoginTask());
                }


            }
        }
    }

    /**
     * 发起 QQ 授权登录
     */
    private void gameLoginSync()
    {
        // Starts interactive authorization with scope "all". It needs both an Open SDK instance
        // and a current Activity; otherwise it fails at once with flag 1005 and retCode -1.
        com.tencent.ysdk.shell.framework.tips.IntegrationTips.logQqLoginTips();

        Activity act = SdkConfig.getInstance().getActivity();
        int retCode = 0;
        if (tencent != null && act != null)
        {

            // Blanks the open id and token held by the instance before login. Expire 0 makes
            // applyToken pass a negative duration equal to minus the current epoch seconds.
            applyToken("","",0);
            Logger2.logNotice("YSDK_USER_QQ", act.toString());

            LoginAttempt attempt = new LoginAttempt();
            attempt.startTime = System.currentTimeMillis();
            attempt.loginType = 0;
            listener.attempt = attempt;
            tencent.login(act, "all", listener);

        }
        else
        {
            QQUserLoginInfo ret = new QQUserLoginInfo();
            ret.platform = 1;
            ret.ret = 1;
            ret.flag = 1005;
            ret.msg = "qq sdk init failed";
            notifyGameLogin(ret, 0);
            reportLogin(0, ret, null, System.currentTimeMillis());
            retCode = -1;

        }
        // retCode 0 only means the login was started. "1" is the same login type string that
        // reportLogin uses for type 0.
        SdkUtils.reportUserLoginRequest(retCode, "1", ePlatform.QQ);

    }

    /**
     * 本地登录
     *
     */
    private void localLoginAsync()
    {
        // Checks the stored token with the server as loginType 1 only when getValidLoginRet finds
        // it unexpired; otherwise flag 3100 goes straight to the game.
        Logger2.logDebug("localLoginAsync");

        QQUserLoginInfo ret = getValidLoginRet();

        int retCode = 0;

        if (ret != null && ret.ret == 0)
        {

            LoginAttempt attempt = new LoginAttempt();
            attempt.ret = ret;
            attempt.startTime =  System.currentTimeMillis();
            attempt.loginType = 1;
            TokenCheckCallback cb = new TokenCheckCallback(attempt);
            QQUserCheckRequest req = new QQUserCheckRequest(
                    1, ret, cb);
            HttpManager.getInstance().send(req);
        }
        else
        {
            QQUserLoginInfo noRet = new QQUserLoginInfo();
            noRet.platform = 1;
            noRet.ret = 1;
            noRet.flag = 3100;
            noRet.msg = "qq local token invalid";
            notifyGameLogin(noRet, 1);
            reportLogin(1, noRet, null, System.currentTimeMillis());
            retCode = -1;
        }
        // "7" or "8" depends on SdkConfig's auto-login setting, matching reportLogin's mapping for
        // type 1.
        SdkUtils.reportUserLoginRequest(retCode,
                SdkConfig.getInstance().isAutoLogin() ? "7"
                        : "8", ePlatform.QQ);
    }


    /**
     * cg重进刷新token
     *
     */
    private void cgInnerLoginAsync()
    {
        // Works like localLoginAsync but uses loginType 0 and sends no login request report; it is
        // reached from loginWithCloudRecord through message 6.
        Logger2.logDebug("cgInnerLoginAsync");

        QQUserLoginInfo ret = getValidLoginRet();

        if (ret != null && ret.ret == 0)
        {

            LoginAttempt attempt = new LoginAttempt();
            attempt.ret = ret;
            attempt.startTime = System.currentTimeMillis();
            attempt.loginType = 0;

            TokenCheckCallback cb = new TokenCheckCallback(attempt);
            QQUserCheckRequest req = new QQUserCheckRequest(
                    0, ret, cb);

            HttpManager.getInstance().send(req);
        }
        else
        {
            QQUserLoginInfo noRet = new QQUserLoginInfo();
            noRet.platform = 1;
            noRet.ret = 1;
            noRet.flag = 3100;
            noRet.msg = "qq local token invalid";
            notifyGameLogin(noRet, 0);
            reportLogin(0, noRet, null, System.currentTimeMillis());
        }
    }

    /**
     * 点击自动登录
     *
     */
    private void autoLoginAsync()
    {
        // loginType 2 lets TokenCheckCallback skip the anti-addiction rules on success and queue
        // an AutoLoginTask on the four retry error codes.
        Logger2.logDebug("autoLoginAsync");
        QQUserLoginInfo ret = getValidLoginRet();

        int retCode = 0;

        if (ret != null && ret.ret == 0)
        {

            LoginAttempt attempt = new LoginAttempt();
            attempt.ret = ret;
            attempt.startTime = System.currentTimeMillis();
            attempt.loginType = 2;

            TokenCheckCallback cb = new TokenCheckCallback(attempt);
            QQUserCheckRequest req = new QQUserCheckRequest(
                    2, ret, cb);
            HttpManager.getInstance().send(req);

        }
        else
        {
            QQUserLoginInfo noRet = new QQUserLoginInfo();
            noRet.platform = 1;
            noRet.ret = 1;
            noRet.flag = 3100;
            noRet.msg = "qq local token invalid";
            notifyGameLogin(noRet, 2);
            reportLogin(2, noRet, null, System.currentTimeMillis());
            retCode = -1;
        }
        SdkUtils.reportUserLoginRequest(retCode, "2", ePlatform.QQ);
    }

    /**
     * 使用拉起时的登录态登录
     */
    private void launchLoginAsync() {
        // Uses the wakeup record rather than the database. The record is not run through
        // getValidLoginRet, so its expiry is not checked here.
        QQUserLoginInfo ret = launchLoginRet;
        int retCode = 0;
        if (null != ret && 0 == ret.ret) {
            // A valid record whose platform is not 1 sends no request and notifies nothing, while
            // retCode stays 0.
            if (ret.platform == 1) {

                LoginAttempt attempt = new LoginAttempt();
                attempt.ret = ret;
                attempt.startTime = System.currentTimeMillis();
                attempt.loginType = 3;
                TokenCheckCallback cb = new TokenCheckCallback(attempt);
                QQUserCheckRequest req = new QQUserCheckRequest(
                        3, ret, cb);
                HttpManager.getInstance().send(req);
            }
        }
        else {
            QQUserLoginInfo noRet = new QQUserLoginInfo();
            noRet.platform = 1;
            noRet.ret = 1;
            noRet.flag = 3100;
            noRet.msg = "qq launch token invalid";
            notifyGameLogin(noRet, 3);
            reportLogin(3, noRet, null, System.currentTimeMillis());
            retCode = -1;
        }
        // "4" matches reportLogin's string for type 3.
        SdkUtils.reportUserLoginRequest(retCode, "4",
                ePlatform.QQ);
    }


    /**
     * saveLoginRet2Sqlite
     *
     */
    public final void saveLoginRet(QQUserLoginInfo record)
    {
        // The cache is replaced first, even with null. The database is written only when the
        // record and its open id exist.
        Logger2.logInfo("YSDK_USER_QQ", "save QQUserLoginRet To DB");
        localLoginRet = record;
        if (record == null || record.open_id == null)
            return;
        QQUserDbHelper userDbHelper = QQUserDbHelper.getInstance();
        // Upsert keyed on open id: the where argument is the encrypted open id, and a new open id
        // gets a new row.
        if (SdkUtils.qqUserExists(record.open_id))
        {
            ContentValues value = SdkUtils.buildQqTokenValues(record);
            userDbHelper.update("qq_user_info", value,
                    " `open_id` = ? ", new String[]
                            { com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper.encrypt(record.open_id) });
        }
        else
        {
            ContentValues value = SdkUtils.buildQqTokenValues(record);
            userDbHelper.insert("qq_user_info", null, value);
        }
    }

    /**
     * 从数据库中读取最近更新的QQ缓存数据
     *
     * @return 返回QQUserLoginInfo类型对象
     */
    public final QQUserLoginInfo readLastLoginRet() {
        // Takes the single row with the newest update_at. With no row, or when reading a column
        // throws, it still returns a QQUserLoginInfo and never null.
        Logger2.logInfo("YSDK_USER_QQ", "read Last QQUserLoginRet Form DB");
        com.tencent.ysdk.shell.framework.h.QueryParams builder = new com.tencent.ysdk.shell.framework.h.QueryParams();
        builder.setTable("qq_user_info");
        builder.setOrderBy(" `update_at` DESC ");
        builder.setLimit("1");
        Cursor cursor = QQUserDbHelper.getInstance().query(builder);
        QQUserLoginInfo ret = new QQUserLoginInfo();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the open id is read with the decrypting getter; the other columns use plain
                // getString and getLong. Null strings become "".
                String openId = com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper.getDecryptedString(cursor, "open_id");
                ret.open_id = openId == null ? "" : openId;
                String accessToken = com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper.getString(cursor, "access_token");
                ret.accessToken = accessToken == null ? "" : accessToken;
                ret.accessTokenExpire = com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper.getLong(cursor, "access_token_expire");
                String payToken = com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper.getString(cursor, "pay_token");
                ret.payToken = payToken == null ? "" : payToken;
                ret.payTokenExpire = com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper.getLong(cursor, "pay_token_expire");
                String pf = com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper.getString(cursor, "pf");
                ret.pf = pf == null ? "" : pf;
                String pfKey = com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper.getString(cursor, "pf_key");
                ret.pf_key = pfKey == null ? "" : pfKey;
                String regc = com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper.getString(cursor, "regc");

                // An empty registration channel is replaced by "00000000".
                ret.setRegChannel(TextUtils.isEmpty(regc) ? "00000000" : regc);
                ret.create_timestamp = com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper.getLong(cursor, "create_at");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor is closed after the try, also when reading threw.
        if(cursor != null){
            cursor.close();
        }
        return ret;

    }

    /**
     * 获取TOKEN是否合法
     *
     * @return QQUserLoginInfo -> 返回QQ信息内容，并且告知avtoken、paytoken的合法性
     */
    public final QQUserLoginInfo getValidLoginRet() {
        // Returns the shared localLoginRet itself, so the ret and flag written here are seen by
        // every holder of that object, including a LoginAttempt.
        Logger2.logInfo("YSDK_USER_QQ", "getQQUserLoginRet");
        try {
            if (localLoginRet == null) {
                Logger2.logInfo("YSDK.UserModule", "qqUserModule getLoginRecord == null");
                localLoginRet = readLastLoginRet();
                Logger2.logInfo("YSDK.UserModule", "qqUserModule mLocalLoginRet= " + localLoginRet.toString());
            }
            // With now 1,000,000 and accessTokenExpire 1,090,000, the limit is 1,003,600 and the
            // access check passes. A payTokenExpire of 1,040,000 gives 996,800, which now exceeds,
            // so the result is ret 1 and flag 101002. The access check runs first and takes
            // precedence.
            long now = System.currentTimeMillis() / 1000;
            // access token 提前24小时视为过期，pay token 提前12小时
            if (now > localLoginRet.accessTokenExpire - 24 * 60 * 60) {
                Logger2.logInfo("YSDK.UserModule", "getLoginRecord 2");
                localLoginRet.ret = 1;
                localLoginRet.flag = 101001;
            } else if (now > localLoginRet.payTokenExpire - 12 * 60 * 60) {
                Logger2.logInfo("YSDK.UserModule", "getLoginRecord 3");
                localLoginRet.ret = 1;
                localLoginRet.flag = 101002;
            } else {
                Logger2.logInfo("YSDK.UserModule", "getLoginRecord 4");
                localLoginRet.ret = 0;
                localLoginRet.flag = 0;
            }
            Logger2.logInfo("YSDK_USER_QQ", "getQQUserLoginRet：" + localLoginRet.flag);
            return localLoginRet;
        } catch (Exception e) {
            // Any exception yields a new record with ret 1 and flag 101000; it is not stored in
            // localLoginRet.
            Logger2.logError("YSDK_USER_QQ", TextHelper.newBuilder("getQQUserLoginRet ").append(e.getMessage()).toString());
            QQUserLoginInfo errorRet = new QQUserLoginInfo();
            errorRet.ret = 1;
            errorRet.flag = 101000;
            errorRet.msg = "token empty";
            return errorRet;
        }
    }

    /**
     * 向Server端上报用户资料的日志
     *
     * @param type          上报的 ticket
     * @param code          错误码（必填）
     * @param message       请求结果描述
     * @param openId        用户openId
     * @param props         特殊数据需要记录
     * @param clientRequest 请求发起的时间
     */
    public final void reportUserInfo(int type, int code, String message, String openId,
                                Map<String, String> props, long clientRequest) {
        // The event carries a new map holding only the ticket, plus code, message and open id, and
        // is sent with platform 1.
        Map<String, String> propsToMerge = new HashMap<String, String>();
        propsToMerge.put("ticket", type + "");
        ReportHelper.reportEvent("YSDK_User_UserInfo_QQ", code, message, 1, openId, propsToMerge, clientRequest, true);
    }


    /**
     * 通用登录上报Server
     *
     * @param type          登录类型
     * @param ret           游戏登录结果
     * @param props         特殊数据需要记录
     * @param clientRequest 请求发起的时间
     */
    public final void reportLogin(int type, QQUserLoginInfo ret, Map<String, String> props, long clientRequest) {
        Logger2.logDebug("reportQQLogin");
        // Type maps to loginType: 0 gives "1" with a Click event, 1 gives "7" or "8", 2 gives "3"
        // and 3 gives "4". Any other type keeps "0" and the Default event.
        StatEventType eventType = StatEventType.Default;
        String loginType = "0";
        switch (type) {
            case 0:
                eventType = StatEventType.Click;
                loginType = "1";
                break;
            case 1:
                loginType = SdkConfig.getInstance().isAutoLogin() ? "7" : "8";
                break;
            case 2:
                loginType = "3";
                break;
            case 3:
                loginType = "4";
                break;
        }

        // A non-null props map is filled in place, so the caller's map, such as
        // VisitorLoginCallback.params, gains these keys.
        Map<String, String> mergeProps = props != null ? props : new HashMap<String, String>();
        // A failure while filling the map is only printed; the report still goes out with the keys
        // added so far.
        try {
            mergeProps.put("ticket", type + "");
            mergeProps.put("isFirst", String.valueOf(ret.getUserType()));
            mergeProps.put("channel", SdkConfig.getInstance().getChannel());
            mergeProps.put("regChannel", ret.getRegChannel());
            mergeProps.put("offerid", SdkConfig.getInstance().getOfferId());

            mergeProps.put("loginType", loginType);
            mergeProps.put("loginPlatform", "qq");
            mergeProps.put("loginErrorCode", String.valueOf(ret.flag));
            mergeProps.put("loginResponseErrorCode", String.valueOf(ret.errorCode));

            mergeProps.put("loginIsVisitor", ZenvaRioManager.getInstance().isAddictionRestricted() ? "1" : "0");

            Logger2.logDebug("loginIsVisitor" + (ZenvaRioManager.getInstance().isAddictionRestricted() ? "1" : "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success or failure is chosen by flag alone, not by ret.
        if (ret.flag == 0) {
            ReportHelper.reportLoginSuccess(ret.flag, ret.msg, ret.platform,
                    ret.open_id, mergeProps, clientRequest, true, eventType, "");
        } else {
            ReportHelper.reportLoginFail(ret.flag, ret.msg, ret.platform, ret.open_id,
                    mergeProps, clientRequest, true, eventType, "");
        }
    }

    /**
     * State of one login, passed from the method that starts it to the callbacks. loginType is 0
     * for interactive, cloud and message 5 re-checks, 1 for local, 2 for auto and 3 for launch.
     */
    public class LoginAttempt{
        public long startTime;
        public QQUserLoginInfo ret ;
        public int loginType;
        /**
         * Set only for message 5 re-checks; it goes to checkLoginRules and, on a failed check,
         * triggers notifyRegisterWindowClosed.
         */
        public boolean needsVerify = false;
    }

    /**
     * Start time, open id and optional listener of one user info query.
     */
    public class RelationQuery
    {
        public long timestamp = 0;
        public String openId = "";
        public UserRelationListener listener = null;
    }




    public class RelationQueryCallback implements HttpCallback
    {
        public RelationQueryCallback(RelationQuery relation)
        {
            this.relation = relation;
        }

        public RelationQuery relation;

        @Override
        public void onResponse(Object response)
        {
            // Tickets: 0 for a server result with a user, 1 for a cache hit after one of the four
            // token error codes, 2 for a cache miss, 4 for a server result without a user or any
            // other error.
            QQUserInfoResponse rsp = (QQUserInfoResponse) response;
            UserRelationRet userRelation = new UserRelationRet();
            userRelation.info_type = 1;
            userRelation.platform = 1;
            int ticket;
            if (rsp.ret == 0)
            {
                UserInfo person = rsp.userInfo;
                if (person != null)
                {
                    userRelation.ret = 0;
                    userRelation.flag = 0;
                    userRelation.msg = "qq query user info succ!";
                    userRelation.persons.add(person);
                    ticket = 0;
                }
                else
                {
                    userRelation.ret = 1;
                    userRelation.flag = 3201;
                    userRelation.msg = rsp.toString();
                    ticket = 4;
                }
            }
            else if (100000 == rsp.errorCode || 100101 == rsp.errorCode || 100102 == rsp.errorCode || -65 == rsp.errorCode)
            {
                // token 失效时改读本地缓存的资料
                com.tencent.ysdk.shell.framework.h.QueryParams builder = new com.tencent.ysdk.shell.framework.h.QueryParams();
                builder.setTable("qq_user_info");
                builder.setSelection(" `open_id` = ? ");
                builder.setSelectionArgs(new String[]{com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper.encrypt(relation.openId)});
                builder.setLimit("1");
                // The cached row is looked up by the encrypted open id. No row, or a failed fill,
                // leaves an empty UserInfo, which the blank openId test below counts as a miss.
                Cursor cursor = QQUserDbHelper.getInstance().query(builder);
                UserInfo cached;
                if (cursor != null && cursor.getCount() != 0)
                {
                    cached = new UserInfo();
                    try
                    {
                        SdkUtils.fillUserInfo(cursor, cached);
                    } catch (Exception e)
                    {
                        Logger2.logException("QQUserTableModel", e);
                    }
                } else
                {
                    cached = new UserInfo();
                }
                if (cursor != null)
                {
                    cursor.close();
                }
                if (!SdkUtils.isBlank(cached.openId))
                {
                    userRelation.ret = 0;
                    userRelation.flag = 0;
                    userRelation.msg = "qq query user info succ from local cache!";
                    userRelation.persons.add(cached);
                    ticket = 1;
                }
                else
                {
                    userRelation.ret = 1;
                    userRelation.flag = 100105;
                    userRelation.msg = TextHelper.newBuilder("qq query user info from local cache failed!").append(rsp.toString())
                            .toString();
                    ticket = 2;
                }
            }
            else
            {
                userRelation.ret = 1;
                userRelation.flag = 100105;
                userRelation.msg = rsp.toString();
                ticket = 4;
            }
            // The report carries relation.timestamp, the time the query was started.
            reportUserInfo(ticket, userRelation.flag, userRelation.msg, relation.openId, null, relation.timestamp);

            // Same listener priority as in queryUserInfoInner.
            if (relation.listener != null)
            {
                Logger2.logDebug(TextHelper.newBuilder("notify relation to :").append(relation.listener.toString()).toString());
                relation.listener.OnRelationNotify(userRelation);
            } else if (userListener != null)
            {
                userListener.OnRelationNotify(userRelation);
            }
        }
    }



    /**
     * 游客登录防沉迷回调
     **/
    public class VisitorLoginCallback implements AntiAddictCallback
    {
        /**
         * 本次登录附属上报数据
         */
        public Map<String, String> params;

        /**
         * The checked login. Every callback below changes attempt.ret in place before notifying.
         */
        public LoginAttempt attempt;

        /**
         *
         * @param attempt 本次登录上下文
         * @param params 本次登录附属上报数据
         */
        public VisitorLoginCallback(LoginAttempt attempt, Map<String, String> params)
        {
            this.attempt = attempt;
            this.params = params;
        }


        @Override
        public void onAntiAddictStart()
        {
            // Visitor login passes: ret and flag become 0 and the token is pushed into the Open
            // SDK before saving.
            QQUserLoginInfo visitorRet = attempt.ret;
            visitorRet.ret = 0;
            visitorRet.flag = 0;
            visitorRet.msg = "visitor login";
            applyToken(visitorRet.open_id, visitorRet.accessToken, visitorRet.accessTokenExpire);
            //游客登录放行，保存，并上报
            saveLoginRet(attempt.ret);
            notifyGameLogin(attempt.ret, attempt.loginType);
            reportLogin(attempt.loginType, attempt.ret,  params, attempt.startTime);

        }


        @Override
        public void onAntiAddictExit()
        {
            // Exit is a failure with flag 3101; the token is neither pushed nor saved.
            QQUserLoginInfo unpassedRet = attempt.ret;
            unpassedRet.ret = 1;
            unpassedRet.flag = 3101;
            unpassedRet.msg = "user not register realname";

            notifyGameLogin(unpassedRet, attempt.loginType);
            reportLogin(attempt.loginType, unpassedRet,  params, attempt.startTime);

        }

        @Override
        public void onAntiAddictCancel()
        {
            // Cancel is a failure with flag 3103 and is handled the same way as exit.
            QQUserLoginInfo  requireRet = attempt.ret;
            requireRet.ret = 1;
            requireRet.flag = 3103;
            requireRet.msg = "user need register realname";

            notifyGameLogin(requireRet, attempt.loginType);
            reportLogin(attempt.loginType, requireRet,  params, attempt.startTime);

        }

        @Override
        public void onCountdown(int switchValue)
        {
            // Posts message 5 with the record and switchValue in arg1. AsyncHandler then starts a
            // fresh server check with needsVerify set; nothing is notified here.
            Message msg = new Message();
            msg.what = 5;
            msg.arg1 = switchValue;
            msg.obj = attempt.ret;
            callbackHandler.sendMessage(msg);
        }

        @Override
        public void onAntiAddictResult(AntiAddictRet addictRet)
        {
            // ret and flag stay as the token check left them. hasAddictInstructions is set before
            // notifying, so the game receives it.
            applyToken(attempt.ret.open_id, attempt.ret.accessToken, attempt.ret.accessTokenExpire);
            saveLoginRet(attempt.ret);
            attempt.ret.hasAddictInstructions = true;
            notifyGameLogin(attempt.ret, attempt.loginType);
            reportLogin(attempt.loginType, attempt.ret,  params, attempt.startTime);
        }


    }


    /**
     * 登录结果通知游戏
     *
     */
    public final void notifyGameLogin(QQUserLoginInfo ret, int type) {
        // A null record becomes a failure with ret 1 and flag 1002.
        if (ret == null) {
            ret = new QQUserLoginInfo();
            ret.ret = 1;
            ret.flag = 1002;
            ret.msg = "notify game login ret is null";

        }

        //大的登陆类型，用来告诉游戏login调用方式的
        switch (type) {
            // Launch logins (type 3) appear to the game as type 0. Types 0 to 2 pass through, and
            // any other value leaves the record's login type unchanged.
            case 0:
                ret.setLoginType(0);
                break;
            case 1:
                ret.setLoginType(1);
                break;
            case 2:
                ret.setLoginType(2);
                break;
            case 3:
                ret.setLoginType(0);
                break;

        }

        // Without a listener the result is dropped.
        if (userListener != null) {
            UserLoginRet newRet = toUserLoginRet(ret);
            userListener.OnLoginNotify(newRet);
        }
    }

    /**
     * Adds two tokens, type 1 for access and type 2 for pay, each with its expiry in epoch
     * seconds. A null input still yields a UserLoginRet with platform 1 and no tokens.
     */
    public final UserLoginRet toUserLoginRet(QQUserLoginInfo qqUserLoginInfo) {
        Logger2.logInfo("YSDK_USER_QQ", "QQUserLoginRet2UserLoginRet");
        UserLoginRet loginRet = new UserLoginRet(qqUserLoginInfo);
        loginRet.platform = 1;
        if (qqUserLoginInfo != null) {
            UserToken atoken = new UserToken();
            atoken.type = 1;
            atoken.value = qqUserLoginInfo.accessToken;
            atoken.expiration = qqUserLoginInfo.accessTokenExpire;
            loginRet.token.add(atoken);

            UserToken ptoken = new UserToken();
            ptoken.type = 2;
            ptoken.value = qqUserLoginInfo.payToken;
            ptoken.expiration = qqUserLoginInfo.payTokenExpire;
            loginRet.token.add(ptoken);
        }
        return loginRet;
    }


    /**
     * expire is an absolute epoch second, but the Open SDK receives the remaining seconds as a
     * string. Expire 1,007,200 at now 1,000,000 gives "7200"; a past expiry gives a negative
     * value.
     */
    public final void applyToken(String openId, String token, final long expire)
    {
        // Empty or null values become "" before reaching the Open SDK.
        String theOpenId = TextUtils.isEmpty(openId) ? "" : openId;
        String theToken = TextUtils.isEmpty(token) ? "" : token;

        if (tencent != null)
        {
            tencent.setOpenId(theOpenId);
            long duration = expire - System.currentTimeMillis() / 1000;
            tencent.setAccessToken(theToken, duration + "");
        }
    }

    public final WakeupRet parseWakeupIntent(Intent intent)
    {
        // Extras were already checked for null in handleIntent. The open id comes from "openid",
        // or from "current_uin" when that is blank.
        Bundle b = intent.getExtras();
        String openId = b.getString("openid");
        if (SdkUtils.isBlank(openId))
        {
            openId = b.getString("current_uin");
        }

        WakeupRet wakeupRet = new WakeupRet();
        wakeupRet.platform = 1;
        wakeupRet.open_id = openId;
        // 手q分享扩展数据存在bundle的各自key中，取出转成map形式方便使用
        wakeupRet.ext_info = SdkUtils.bundleToKvPairs(b);

        // A new launch record is built for every QQ wakeup and replaces launchLoginRet even
        // without tokens.
        QQUserLoginInfo qqRet = new QQUserLoginInfo();
        qqRet.platform = 1;
        qqRet.open_id = openId;

        String atoken = b.getString("atoken");
        String ptoken = b.getString("ptoken");

        // The record is made valid (ret 0, flag 0) only when both tokens are present. Its expiries
        // are assumed from now: 7,776,000 seconds (90 days) for access and 518,400 seconds (6
        // days) for pay.
        if (!SdkUtils.isBlank(atoken) && !SdkUtils.isBlank(ptoken))
        {

            long time = System.currentTimeMillis() / 1000;

            qqRet.flag = 103002;
            qqRet.accessToken = atoken;
            qqRet.accessTokenExpire = 3 * 30 * 24 * 3600L + time; // 假定过期时间为3个月后

            qqRet.payToken = ptoken;
            qqRet.payTokenExpire = 6 * 24 * 3600L + time;// 假定过期时间为6天后

            qqRet.ret = 0;
            qqRet.flag = 0;

        }

        // "pfKey" is copied when present; pf is not read from the extras.
        String pfKey = b.getString("pfKey");
        if(!SdkUtils.isBlank(pfKey)){
            qqRet.pf_key = pfKey;
        }

        // 保存拉起信息
        launchLoginRet = qqRet;
        return wakeupRet;
    }

}
