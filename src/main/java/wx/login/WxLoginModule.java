/*
 * Runs the WeChat sign-in on two handler threads: login() posts to loginHandler, whose
 * gameLoginSync asks the WeChat app for a code or opens the QR-code screen, and every record
 * check, code exchange and profile query runs as a numbered message on callbackHandler.
 * onWeChatResp turns WeChat's answer into an intent for handleIntent, and verifyCode posts the
 * code for exchange. TokenCheckCallback fills the LoginAttempt's record in place, then saves and
 * tells the game at once or leaves that to VisitorLoginCallback, which can post a retry with
 * needsVerify set. localLoginRet caches the saved row between calls, and init must run first
 * because it creates both handlers.
 */
package wx.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.h.QueryParams;
import com.tencent.ysdk.shell.framework.http.HttpCallback;
import com.tencent.ysdk.shell.framework.http.HttpManager;
import com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper;
import com.tencent.ysdk.shell.framework.task.TaskManager;

import java.util.HashMap;
import java.util.Map;

import app.api.AutoLoginTask;
import app.api.CloudLoginApi;
import app.api.UserInfo;
import app.login.wx.WxFirstLoginResponse;
import app.login.wx.WxUserInfoRequest;
import app.login.wx.WxUserInfoResponse;
import app.login.wx.WxVerifyCodeRequest;
import app.login.wx.WxVerifyLoginRequest;
import app.module2.BaseModule;
import app.report.SdkUtils;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.storage.Logger2;
import app.user.LoginManager;
import app.zenvario.ZenvaRioManager;
import wx.login.db.WxUserDbHelper;
import wx.login.qrcode.QrCodeActivity;
import ysdk.zenvario.AntiAddictCallback;

/**
 * WeChat login module ("user_wx"). A login asks the WeChat app for a one-time code (SendAuth), or
 * opens the QR-code screen when WeChat is not installed; the code comes back as the intent that
 * handleIntent reads (wx_callback, wx_code, wx_transaction) and is exchanged for tokens by
 * /auth/wx_verify_code. The record is kept in wx_user_info; local, auto, launch and cloud logins
 * check it with /auth/wx_verify_login, which also renews the access token.
 */
public class WxLoginModule extends BaseModule implements CloudLoginApi {
    /** The transaction of the SDK's own authorisation, as WeChat hands it back. */
    public static final String AUTH_TRANSACTION = "YSDKAuthLogin";
    /** The verify replies carry no lifetime for the refresh token; WeChat keeps it 30 days. */
    public static final long REFRESH_TOKEN_LIFETIME = 30 * 24 * 3600L;

    /**
     * Stays null when the configured app id is blank; gameLoginSync then reports flag 2004 and
     * getPlatformObject returns null.
     */
    public IWXAPI wxApi;
    public Context context;
    /** Starts the WeChat authorisation on looper 0. */
    public Handler loginHandler;
    /** Runs every request on looper 1. */
    public Handler callbackHandler;
    /**
     * Gets every login result through notifyGameLogin, and profile answers when the caller gave no
     * listener of its own.
     */
    public UserListener userListener;
    /**
     * In-memory copy of the saved record: getValidLoginRet loads it once from wx_user_info while
     * it is null and rewrites its ret and flag on each call; saveLoginRet replaces it and logout
     * sets it back to null.
     */
    public LoginRecord localLoginRet;
    /**
     * Checked by loginWithLaunchRecord as login type 3 and returned as is by getLaunchRecord, so
     * it may be null; logout clears it.
     */
    public LoginRecord launchLoginRet;
    /** The server's answer whether it can check access tokens (isCheckATK); -1 until it said. */
    public int checkTokenFlag = -1;

    public WxLoginModule() {
        moduleName = "user_wx";
    }

    @Override
    public void init() {
        Logger2.info("YSDK_USER_WX", "WXUserModule init start");
        context = SdkConfig.getInstance().getContext();
        String appId = SdkConfig.getInstance().getWxAppId();
        // Without an app id no API is created or registered, which later calls detect through the
        // null wxApi.
        if (!SdkUtils.isBlank(appId)) {
            wxApi = WXAPIFactory.createWXAPI(context, appId, true);
            wxApi.registerApp(appId);
        }
        // Each Handler handles its messages one at a time on its looper's thread, so requests
        // queued on callbackHandler run in the order they were posted.
        loginHandler = new MainHandler(SdkConfig.getInstance().getLooper(0));
        callbackHandler = new AsyncHandler(SdkConfig.getInstance().getLooper(1));
        // Loads and validates the last saved record at start, so getLoginRecord can answer without
        // a database read.
        localLoginRet = getValidLoginRet();
        Logger2.info("YSDK_USER_WX", "WXUserModule init end");
    }

    /** Hands WeChat's answer to the SDK's authorisation to the login, as the intent handleIntent reads. */
    public static void onWeChatResp(BaseResp resp) {
        Intent intent = new Intent();
        intent.putExtra("wx_callback", "onResp");
        intent.putExtra("wx_errCode", resp.errCode);
        intent.putExtra("wx_errStr", resp.errStr);
        intent.putExtra("wx_transaction", resp.transaction);
        // Only an authorisation answer has a code; any other response type gets an empty code.
        intent.putExtra("wx_code", resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : "");
        LoginManager.getInstance().getUserService().handleIntent(intent);
    }

    @Override
    public void login() {
        Logger2.info("YSDK_DOCTOR", "WX OK-login");
        // Message 1 is the only one MainHandler handles; it runs gameLoginSync on looper 0.
        loginHandler.sendEmptyMessage(1);
    }

    @Override
    public void loginWithLocalRecord(boolean autoLogin) {
        Logger2.info("YSDK_DOCTOR", "WX OK-loginWithLocalRecord");
        // The flag travels as msg.obj; message 2 turns true into login type 2 (auto) and false
        // into type 1 (local).
        callbackHandler.obtainMessage(2, autoLogin).sendToTarget();
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger2.info("YSDK_DOCTOR", "WX OK-loginWithLaunchRecord");
        // Message 3 checks launchLoginRet as login type 3, which the game is told as a normal
        // login.
        callbackHandler.sendEmptyMessage(3);
    }

    /**
     * A cloud record with a code (the cloud's proxy code) is exchanged like a WeChat code; one
     * with tokens is saved and checked like a local record.
     */
    @Override
    public void loginWithCloudRecord(UserLoginRet cloudLoginRet) {
        Logger2.info("YSDK_CG_LOGIN", "wx loginWithCloudRecord");
        // Only a LoginRecord can carry a WeChat code or tokens, so any other type is refused at
        // once with flag 3100 and login type 0.
        if (!(cloudLoginRet instanceof LoginRecord)) {
            LoginRecord ret = new LoginRecord();
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "userLoginRet type error";
            notifyGameLogin(ret, 0);
            return;
        }
        LoginRecord record = (LoginRecord) cloudLoginRet;
        if (!SdkUtils.isBlank(record.wxCode)) {
            // The proxy code goes through the same exchange as a code from the WeChat app, timed
            // from now.
            verifyCode(record.wxCode, System.currentTimeMillis());
        } else {
            // Saving first also sets localLoginRet, so the getValidLoginRet that message 6 calls
            // checks exactly this record.
            saveLoginRet(record);
            callbackHandler.sendEmptyMessage(6);
        }
    }

    @Override
    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        // Goes through getValidLoginRet, so an expired record comes back with ret 1 and flag
        // 102003 but still carries its access token.
        return toUserLoginRet(getValidLoginRet());
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        return launchLoginRet;
    }

    @Override
    public void queryUserInfo(UserRelationListener relationListener) {
        // The listener travels as msg.obj; message 4 runs queryUserInfoInner on looper 1, and an
        // object of another type turns into a null listener, which sends the answer to
        // userListener.
        callbackHandler.obtainMessage(4, relationListener).sendToTarget();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Reads WeChat's answer to the SDK's authorisation: a code starts its exchange, a cancel or a
     * refusal is told to the game. It is an answer, not a wakeup, so null is returned for every
     * intent.
     */
    @Override
    public WakeupRet handleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        // Only an answer to the SDK's own authorisation transaction is taken; any other intent, or
        // one without extras, is left alone.
        if (extras == null || !"onResp".equals(extras.getString("wx_callback"))
                || !AUTH_TRANSACTION.equals(extras.getString("wx_transaction"))) {
            return null;
        }
        // A missing error code defaults to -1 and so counts as a failure.
        int errCode = extras.getInt("wx_errCode", -1);
        String code = extras.getString("wx_code");
        Logger2.info("YSDK_USER_WX", "wx auth answer " + errCode);
        if (errCode == 0 && !SdkUtils.isBlank(code)) {
            verifyCode(code, System.currentTimeMillis());
        } else {
            LoginRecord ret = new LoginRecord();
            ret.ret = 1;
            // Both the SendAuth cancel and the QR-code cancel give flag 2002; every other error
            // gives 2004. For example, a user who backs out of WeChat is told 2002 with msg "wx
            // auth " followed by WeChat's error string.
            boolean cancel = errCode == BaseResp.ErrCode.ERR_USER_CANCEL
                    || errCode == OAuthErrCode.WechatAuth_Err_Cancel.getCode();
            ret.flag = cancel ? 2002 : 2004;
            ret.msg = "wx auth " + extras.getString("wx_errStr");
            notifyGameLogin(ret, 0);
            // Reported as login type 0, which reportLogin sends as loginType "1" with a Click
            // event.
            reportLogin(0, ret, null, System.currentTimeMillis());
        }
        return null;
    }

    @Override
    public void logout() {
        Logger2.info("YSDK_DOCTOR", "WX OK-logout");
        // With the cache gone, the next getValidLoginRet reloads the row written below, whose
        // empty tokens make it flag 102003.
        localLoginRet = null;
        launchLoginRet = null;
        ContentValues value = new ContentValues();
        value.put("access_token", "");
        value.put("access_token_expire", 0);
        value.put("refresh_token", "");
        value.put("refresh_token_expire", 0);
        value.put("pf", "");
        value.put("pf_key", "");
        value.put("is_active", 0);
        value.put("update_at", System.currentTimeMillis());
        // No selection is passed, so the update is not limited to one openid; open_id and nickname
        // are not in the values and keep what they held, which readSavedUserInfo can still read.
        WxUserDbHelper.getInstance().update("wx_user_info", value, null, null);
    }

    @Override
    public Object getPlatformObject() {
        return wxApi;
    }

    public class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                gameLoginSync();
            }
        }
    }

    /**
     * Dispatches callbackHandler's messages: 1 code exchange, 2 local or auto check, 3 launch
     * check, 4 profile query, 5 anti-addiction retry, 6 cloud-record check; other numbers are
     * ignored.
     */
    public class AsyncHandler extends Handler {
        public AsyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoginAttempt attempt = (LoginAttempt) msg.obj;
                    // The callback holds the attempt, whose empty record the reply fills.
                    HttpManager.getInstance().send(new WxVerifyCodeRequest(attempt.code, attempt.loginType,
                            new TokenCheckCallback(attempt)));
                    break;
                case 2:
                    // A missing or non-Boolean obj counts as false, giving a local login.
                    boolean auto = msg.obj instanceof Boolean && (Boolean) msg.obj;
                    // The record is read and validated when the message is handled, not when it
                    // was posted.
                    checkRecord(getValidLoginRet(), auto ? 2 : 1, false, 0);
                    break;
                case 3:
                    checkRecord(launchLoginRet, 3, false, 0);
                    break;
                case 4:
                    queryUserInfoInner(msg.obj instanceof UserRelationListener ? (UserRelationListener) msg.obj : null);
                    break;
                case 5:
                    // The anti-addiction retry: the same record again, with the switch it chose.
                    checkRecord((LoginRecord) msg.obj, 0, true, msg.arg1);
                    break;
                case 6:
                    // The cloud record saved by loginWithCloudRecord is checked as login type 0.
                    checkRecord(getValidLoginRet(), 0, false, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /** Asks WeChat for a code, or opens the QR-code screen when the WeChat app is not there. */
    public final void gameLoginSync() {
        Activity activity = SdkConfig.getInstance().getActivity();
        int retCode = 0;
        // The transaction is set to AUTH_TRANSACTION so handleIntent can tell this answer apart
        // from other intents; the state carries the send time in milliseconds.
        if (wxApi != null && wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = String.valueOf(System.currentTimeMillis());
            req.transaction = AUTH_TRANSACTION;
            // WeChat refusing the request means nothing was started, so the game has to be told
            // now.
            if (!wxApi.sendReq(req)) {
                retCode = -1;
            }
        } else if (wxApi != null && activity != null) {
            // retCode stays 0 because the outcome comes later and not from this method.
            activity.startActivity(new Intent(activity, QrCodeActivity.class));
        } else {
            // Reached when init created no API, or when the WeChat app is missing and there is no
            // activity to show the QR-code screen.
            retCode = -1;
        }
        if (retCode != 0) {
            LoginRecord ret = new LoginRecord();
            ret.ret = 1;
            // Example: a blank app id leaves wxApi null, so the game gets flag 2004 "wx sdk init
            // failed"; a refused sendReq gets 2000 "wx login not started".
            ret.flag = wxApi == null ? 2004 : 2000;
            ret.msg = wxApi == null ? "wx sdk init failed" : "wx login not started";
            notifyGameLogin(ret, 0);
            reportLogin(0, ret, null, System.currentTimeMillis());
        }
        // The request is reported in every branch, with 0 when a sign-in was started and -1 when
        // not.
        SdkUtils.reportUserLoginRequest(retCode, "1", ePlatform.WX);
    }

    public final void verifyCode(String code, long startTime) {
        // Runs on the caller's thread and only builds the attempt; the exchange itself runs as
        // message 1 on looper 1. The empty record keeps the code, and login type 0 is a fresh
        // sign-in.
        LoginAttempt attempt = new LoginAttempt();
        attempt.code = code;
        attempt.loginType = 0;
        attempt.startTime = startTime;
        attempt.ret = new LoginRecord();
        attempt.ret.wxCode = code;
        callbackHandler.obtainMessage(1, attempt).sendToTarget();
    }

    /**
     * Checks a saved record with the server (login types 1 local, 2 auto, 3 launch, 0 cloud or
     * anti-addiction retry). A missing or expired record is told to the game as flag 3100.
     */
    public final void checkRecord(LoginRecord record, int loginType, boolean needsVerify, int visitorSwitch) {
        // A record is checked only when validation passed (ret 0) and it has an openid; anything
        // else, null included, fails with flag 3100 without a request.
        if (record != null && record.ret == 0 && !SdkUtils.isBlank(record.open_id)) {
            LoginAttempt attempt = new LoginAttempt();
            attempt.ret = record;
            attempt.loginType = loginType;
            attempt.startTime = System.currentTimeMillis();
            attempt.needsVerify = needsVerify;
            WxVerifyLoginRequest request = new WxVerifyLoginRequest(loginType, record.open_id, record.accessToken,
                    record.refreshToken, record.getRegChannel(), checkTokenFlag, new TokenCheckCallback(attempt));
            // visitorSwitch is sent only on the retry that message 5 starts.
            if (needsVerify) {
                request.visitorSwitch = visitorSwitch;
            }
            HttpManager.getInstance().send(request);
            return;
        }
        LoginRecord noRet = new LoginRecord();
        noRet.ret = 1;
        noRet.flag = 3100;
        // Example: loginWithLaunchRecord with a null launchLoginRet gives "wx launch token
        // invalid", told to the game as login type 0 and reported as loginType "4".
        noRet.msg = loginType == 3 ? "wx launch token invalid" : "wx local token invalid";
        notifyGameLogin(noRet, loginType);
        reportLogin(loginType, noRet, null, System.currentTimeMillis());
    }

    /** Answer of /auth/wx_verify_code and /auth/wx_verify_login: the tokens, or why not. */
    public class TokenCheckCallback implements HttpCallback {
        public final LoginAttempt attempt;

        public TokenCheckCallback(LoginAttempt attempt) {
            this.attempt = attempt;
        }

        @Override
        public void onResponse(Object response) {
            // Both verify endpoints answer with WxFirstLoginResponse, so one callback serves code
            // exchanges and record checks.
            WxFirstLoginResponse rsp = (WxFirstLoginResponse) response;
            if (rsp.ret != 0) {
                // An auto login whose check failed with one of these codes stays quiet and is
                // tried again by the auto login task, as for QQ.
                if (attempt.loginType == 2 && (rsp.errorCode == 100000 || rsp.errorCode == 100101
                        || rsp.errorCode == 100102 || rsp.errorCode == -65)) {
                    TaskManager.getInstance().addTask(new AutoLoginTask());
                    return;
                }
                // Every other failure is told as flag 100105 with the server's error code; open_id
                // is copied from the attempt's record, so after a code exchange it holds whatever
                // that new record had.
                LoginRecord failRet = new LoginRecord();
                failRet.ret = 1;
                failRet.flag = 100105;
                failRet.errorCode = rsp.errorCode;
                failRet.msg = rsp.msg;
                failRet.open_id = attempt.ret.open_id;
                notifyGameLogin(failRet, attempt.loginType);
                reportLogin(attempt.loginType, failRet, null, attempt.startTime);
                // A failed retry after the anti-addiction window ends the login, so the window is
                // reported closed.
                if (attempt.needsVerify) {
                    ZenvaRioManager.getInstance().notifyRegisterWindowClosed();
                }
                return;
            }
            // Expiries are absolute seconds: an atkExpire of 7200 returned at now 1,000,000 gives
            // an accessTokenExpire of 1,007,200.
            long now = System.currentTimeMillis() / 1000;
            LoginRecord record = attempt.ret;
            record.ret = 0;
            record.flag = 0;
            record.open_id = rsp.openId;
            record.accessToken = rsp.accessToken;
            record.accessTokenExpire = now + rsp.atkExpire;
            // The refresh expiry restarts only when the server hands out a new refresh token;
            // renewing with the same token keeps the old expiry. After a code exchange the record
            // has no refresh token yet, so it gets now + 2,592,000.
            if (!rsp.refreshToken.equals(record.refreshToken)) {
                record.refreshToken = rsp.refreshToken;
                record.refreshTokenExpire = now + REFRESH_TOKEN_LIFETIME;
            }
            record.pf = rsp.pf;
            record.pf_key = rsp.pfKey;
            record.nick_name = rsp.nickName;
            record.nickName = rsp.nickName;
            record.setRegChannel(rsp.regChannel);
            record.setUserType(rsp.first);
            // Set once per record, in milliseconds, unlike the token expiries in seconds.
            if (record.create_timestamp == 0) {
                record.create_timestamp = System.currentTimeMillis();
            }
            // -1 means the server did not say, so the earlier answer is kept.
            if (rsp.checkTokenFlag != -1) {
                checkTokenFlag = rsp.checkTokenFlag;
            }
            Map<String, String> params = new HashMap<>();
            params.put("isFirst", String.valueOf(rsp.first));
            // An auto login keeps the renewed tokens and tells the game, as for QQ.
            if (attempt.loginType == 2) {
                saveLoginRet(record);
                notifyGameLogin(record, attempt.loginType);
                reportLogin(attempt.loginType, record, params, attempt.startTime);
                return;
            }
            // When checkLoginRules returns true, nothing is saved or told here; cb's methods
            // finish the login instead.
            VisitorLoginCallback cb = new VisitorLoginCallback(attempt, params);
            if (!ZenvaRioManager.getInstance().checkLoginRules(rsp.judgeLoginData, rsp.visitorLoginData, cb, attempt.needsVerify)) {
                saveLoginRet(record);
                notifyGameLogin(record, attempt.loginType);
                reportLogin(attempt.loginType, record, params, attempt.startTime);
            }
        }
    }

    /** The anti-addiction outcome of a login whose rules the server sent. */
    public class VisitorLoginCallback implements AntiAddictCallback {
        public final LoginAttempt attempt;
        public final Map<String, String> params;

        public VisitorLoginCallback(LoginAttempt attempt, Map<String, String> params) {
            this.attempt = attempt;
            this.params = params;
        }

        @Override
        public void onAntiAddictStart() {
            // The login goes on as a visitor: ret stays 0, so the record is saved and told as a
            // success.
            attempt.ret.msg = "visitor login";
            saveLoginRet(attempt.ret);
            notifyGameLogin(attempt.ret, attempt.loginType);
            reportLogin(attempt.loginType, attempt.ret, params, attempt.startTime);
        }

        @Override
        public void onCountdown(int switchValue) {
            // Posts message 5 with the switch in arg1, so the same record is checked again with
            // needsVerify set and login type 0.
            callbackHandler.obtainMessage(5, switchValue, 0, attempt.ret).sendToTarget();
        }

        @Override
        public void onAntiAddictResult(AntiAddictRet antiAddictRet) {
            saveLoginRet(attempt.ret);
            // The record is told as a success with hasAddictInstructions set.
            attempt.ret.hasAddictInstructions = true;
            notifyGameLogin(attempt.ret, attempt.loginType);
            reportLogin(attempt.loginType, attempt.ret, params, attempt.startTime);
        }

        @Override
        public void onAntiAddictExit() {
            refuse(3101, "user not register realname");
        }

        @Override
        public void onAntiAddictCancel() {
            refuse(3103, "user need register realname");
        }

        private void refuse(int flag, String msg) {
            // attempt.ret can be the very object cached in localLoginRet, when the check began
            // from getValidLoginRet, so this also marks the cached record failed until the next
            // getValidLoginRet recomputes ret and flag.
            attempt.ret.ret = 1;
            attempt.ret.flag = flag;
            attempt.ret.msg = msg;
            notifyGameLogin(attempt.ret, attempt.loginType);
            reportLogin(attempt.loginType, attempt.ret, params, attempt.startTime);
        }
    }

    /**
     * The profile of the logged-in user from /relation/wx_userinfo (saved by the response); when
     * the server refuses the token, the profile saved before.
     */
    public final void queryUserInfoInner(final UserRelationListener listener) {
        final LoginRecord record = getValidLoginRet();
        final long start = System.currentTimeMillis();
        // Only a record that passed validation is queried; otherwise the answer is flag 3100,
        // reported with ticket 3.
        if (record.ret != 0) {
            UserRelationRet relation = newRelationRet();
            relation.ret = 1;
            relation.flag = 3100;
            relation.msg = "wx local token invalid";
            notifyRelation(listener, relation);
            reportUserInfo(3, relation.flag, relation.msg, record.open_id, start);
            return;
        }
        HttpManager.getInstance().send(new WxUserInfoRequest(record.open_id, record.accessToken, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                WxUserInfoResponse rsp = (WxUserInfoResponse) response;
                UserRelationRet relation = newRelationRet();
                // Ticket in the report: 0 from the server, 1 from the saved profile, 2 refused
                // with no saved profile, 3 no valid record, 4 any other error.
                int ticket;
                if (rsp.ret == 0) {
                    relation.ret = 0;
                    relation.flag = 0;
                    relation.msg = "wx query user info succ!";
                    relation.persons.add(rsp.userInfo);
                    ticket = 0;
                } else if (rsp.errorCode == 100000 || rsp.errorCode == 100101 || rsp.errorCode == 100102 || rsp.errorCode == -65) {
                    UserInfo cached = readSavedUserInfo(record.open_id);
                    if (cached != null) {
                        relation.ret = 0;
                        relation.flag = 0;
                        relation.msg = "wx query user info succ from local cache!";
                        relation.persons.add(cached);
                        ticket = 1;
                    } else {
                        relation.ret = 1;
                        relation.flag = 100105;
                        relation.msg = "wx query user info from local cache failed!" + rsp;
                        ticket = 2;
                    }
                } else {
                    relation.ret = 1;
                    relation.flag = 100105;
                    relation.msg = rsp.toString();
                    ticket = 4;
                }
                // Reported before the listener is told, for every outcome of the request.
                reportUserInfo(ticket, relation.flag, relation.msg, record.open_id, start);
                notifyRelation(listener, relation);
            }
        }));
    }

    private UserRelationRet newRelationRet() {
        UserRelationRet relation = new UserRelationRet();
        // Every profile answer is marked info type 1 and platform WX, success or failure.
        relation.info_type = 1;
        relation.platform = ePlatform.WX.val();
        return relation;
    }

    private void notifyRelation(UserRelationListener listener, UserRelationRet relation) {
        // A listener passed to the query wins; without it the module's listener is used, and with
        // neither the answer is dropped.
        if (listener != null) {
            listener.OnRelationNotify(relation);
        } else if (userListener != null) {
            userListener.OnRelationNotify(relation);
        }
    }

    /** The profile saved in wx_user_info for openId, or null when there is none. */
    public final UserInfo readSavedUserInfo(String openId) {
        QueryParams builder = new QueryParams();
        builder.setTable("wx_user_info");
        builder.setSelection(" `open_id` = ? ");
        // The id is encrypted before matching, because the open_id column is stored encrypted.
        builder.setSelectionArgs(new String[]{EncryptedDbHelper.encrypt(openId)});
        builder.setLimit("1");
        Cursor cursor = WxUserDbHelper.getInstance().query(builder);
        UserInfo info = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                info = new UserInfo();
                SdkUtils.readUserInfo(cursor, info);
                // A row without an openid counts as no profile.
                if (SdkUtils.isBlank(info.openId)) {
                    info = null;
                }
            }
        } catch (Exception e) {
            // Any read failure is logged and gives null, and the cursor is still closed below.
            Logger2.logException("YSDK_USER_WX", e);
            info = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }

    /** Saves the record as the user's row of wx_user_info (one row per openid). */
    public final void saveLoginRet(LoginRecord record) {
        // The cache is set before the checks: a null record clears it, so the next
        // getValidLoginRet reloads the last row, while a record without openid is cached but never
        // written.
        localLoginRet = record;
        if (record == null || SdkUtils.isBlank(record.open_id)) {
            return;
        }
        ContentValues value = SdkUtils.buildWxTokenValues(record);
        // A blank nickname is left out, so an update keeps the nickname stored before.
        if (!SdkUtils.isBlank(record.nickName)) {
            value.put("nickname", record.nickName);
        }
        // Updating an existing openid and inserting a new one keeps one row per openid.
        if (SdkUtils.wxUserExists(record.open_id)) {
            WxUserDbHelper.getInstance().update("wx_user_info", value, " `open_id` = ? ",
                    new String[]{EncryptedDbHelper.encrypt(record.open_id)});
        } else {
            WxUserDbHelper.getInstance().insert("wx_user_info", null, value);
        }
    }

    /** The most recently updated row of wx_user_info; an empty record when there is none. */
    public final LoginRecord readLastLoginRet() {
        QueryParams builder = new QueryParams();
        builder.setTable("wx_user_info");
        // The newest update_at is the user saved last; with no rows a fresh LoginRecord comes
        // back, which getValidLoginRet flags 102003.
        builder.setOrderBy(" `update_at` DESC ");
        builder.setLimit("1");
        Cursor cursor = WxUserDbHelper.getInstance().query(builder);
        LoginRecord ret = new LoginRecord();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // open_id is read with getDecryptedString, the other columns with getString or
                // getLong; null strings become empty.
                ret.open_id = emptyIfNull(EncryptedDbHelper.getDecryptedString(cursor, "open_id"));
                ret.accessToken = emptyIfNull(EncryptedDbHelper.getString(cursor, "access_token"));
                ret.accessTokenExpire = EncryptedDbHelper.getLong(cursor, "access_token_expire");
                ret.refreshToken = emptyIfNull(EncryptedDbHelper.getString(cursor, "refresh_token"));
                ret.refreshTokenExpire = EncryptedDbHelper.getLong(cursor, "refresh_token_expire");
                ret.pf = emptyIfNull(EncryptedDbHelper.getString(cursor, "pf"));
                ret.pf_key = emptyIfNull(EncryptedDbHelper.getString(cursor, "pf_key"));
                ret.nickName = emptyIfNull(EncryptedDbHelper.getString(cursor, "nickname"));
                ret.nick_name = ret.nickName;
                String regc = EncryptedDbHelper.getString(cursor, "regc");
                // A blank channel is replaced by the fixed default "00000000".
                ret.setRegChannel(SdkUtils.isBlank(regc) ? "00000000" : regc);
                ret.create_timestamp = EncryptedDbHelper.getLong(cursor, "create_at");
                ret.update_timestamp = EncryptedDbHelper.getLong(cursor, "update_at");
            }
        } catch (Exception e) {
            // A failed read leaves the fields set so far and returns the record anyway.
            Logger2.logException("YSDK_USER_WX", e);
        }
        if (cursor != null) {
            cursor.close();
        }
        return ret;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * The saved record, valid while its access token or its refresh token is (the server renews
     * the access token at the next check); flag 102003 once the user has to sign in again.
     */
    public final LoginRecord getValidLoginRet() {
        if (localLoginRet == null) {
            localLoginRet = readLastLoginRet();
        }
        // Seconds, to match the stored expiries. Example: at now 1000 with accessTokenExpire 900
        // and refreshTokenExpire 2000, only the refresh token is valid, which is enough for ret 0.
        long now = System.currentTimeMillis() / 1000;
        boolean atkValid = !SdkUtils.isBlank(localLoginRet.accessToken) && now < localLoginRet.accessTokenExpire;
        boolean rtkValid = !SdkUtils.isBlank(localLoginRet.refreshToken) && now < localLoginRet.refreshTokenExpire;
        // The cached object is changed in place, so every holder of it sees the new ret and flag.
        if (SdkUtils.isBlank(localLoginRet.open_id) || !(atkValid || rtkValid)) {
            localLoginRet.ret = 1;
            localLoginRet.flag = 102003;
        } else {
            localLoginRet.ret = 0;
            localLoginRet.flag = 0;
        }
        return localLoginRet;
    }

    /** The record as the game gets it: the WX access token is token type 3. */
    public final UserLoginRet toUserLoginRet(LoginRecord record) {
        UserLoginRet loginRet = new UserLoginRet(record);
        loginRet.platform = ePlatform.WX.val();
        // A null record gives a result with no token at all.
        if (record != null) {
            UserToken atk = new UserToken();
            atk.type = 3;
            atk.value = record.accessToken;
            atk.expiration = record.accessTokenExpire;
            loginRet.token.add(atk);
        }
        return loginRet;
    }

    /** Tells the module's listener (UserModule) the result; type 3 (launch) is a normal login to the game. */
    public final void notifyGameLogin(LoginRecord ret, int type) {
        // Only launch (3) is changed, to 0; the type is written into the record itself before it
        // is converted, and the result is dropped when no listener is set.
        ret.setLoginType(type == 3 ? 0 : type);
        if (userListener != null) {
            userListener.OnLoginNotify(toUserLoginRet(ret));
        }
    }

    public final void reportUserInfo(int type, int code, String message, String openId, long start) {
        Map<String, String> props = new HashMap<>();
        // The ticket carries the outcome code described in queryUserInfoInner.
        props.put("ticket", String.valueOf(type));
        ReportHelper.reportEvent("YSDK_User_UserInfo_WX", code, message, ePlatform.WX.val(), openId, props, start, true);
    }

    public final void reportLogin(int type, LoginRecord ret, Map<String, String> props, long start) {
        String loginType = "1";
        // Login types map to report codes: 0 to "1", 1 to "7" when the SDK is set to auto login
        // and "8" otherwise, 2 to "3", 3 to "4"; only type 0 is reported as a Click.
        if (type == 1) {
            loginType = SdkConfig.getInstance().isAutoLogin() ? "7" : "8";
        } else if (type == 2) {
            loginType = "3";
        } else if (type == 3) {
            loginType = "4";
        }
        // The caller's map is written into, so one params map shared by later reports of the same
        // attempt is overwritten each time.
        Map<String, String> map = props != null ? props : new HashMap<String, String>();
        map.put("ticket", String.valueOf(type));
        map.put("loginType", loginType);
        map.put("loginResponseErrorCode", String.valueOf(ret.errorCode));
        ReportHelper.reportLogin(ret, ePlatform.WX.val(), "wx", map, start, type == 0 ? StatEventType.Click : StatEventType.Default);
    }

    /**
     * Carries one login from its start through the HTTP and anti-addiction callbacks; ret is the
     * record those callbacks fill and tell, and startTime times the report.
     */
    public static class LoginAttempt {
        public long startTime;
        public LoginRecord ret;
        public int loginType;
        public String code;
        public boolean needsVerify;
    }
}
