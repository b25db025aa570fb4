/*
 * Logs the device in as a guest and keeps the same guest across logins. login and
 * loginWithLocalRecord only post message 1 to a handler on looper 1, so the request never runs on
 * the caller's thread. There, sendLogin reads the saved openid and sends it; its HTTP callback
 * turns the reply into a VisitorLoginRet. That result is then either finished at once or handed to
 * ZenvaRioManager's login rules. Every finished login goes through dispatchResult, which replaces
 * the shared loginRet, and notifyListener, which tells userListener and reports. Only successful
 * logins reach fillLoginRecord, whose row readSavedOpenId reads back on the next request.
 */
package app.dravebex.cloudgame.guest;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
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

import java.util.HashMap;

import app.api.CloudLoginApi;
import app.module2.BaseModule;
import app.report.SdkUtils;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.storage.Logger2;
import app.zenvario.ZenvaRioManager;
import user.guest.db.GuestUserDbHelper;
import user.guest.login.GuestLoginRequest;
import user.guest.login.GuestLoginResponse;

/**
 * Guest login module ("user_guest"): the device logs in without an account through
 * /auth/guest_verify_login, which gives the guest an openid and an openkey (the guest's pay
 * token). The guest's openid is kept in guest_user_info, so a later login keeps the same guest.
 */
public class GuestLoginModule extends BaseModule implements CloudLoginApi {
    /** Runs the login requests on looper 1: 1 a login, 2 the anti-addiction retry (arg1 its switch). */
    public Handler handler;
    /**
     * Set by setUserListener; while it is null, notifyListener still reports the login but tells
     * no one.
     */
    public UserListener userListener;
    /** The result of the last login in this process; null before it and after logout. */
    public VisitorLoginRet loginRet;

    public GuestLoginModule() {
        moduleName = "user_guest";
    }

    /** One login in progress: its module, and in extra the time it started (for the report). */
    public static class Listener {
        public final GuestLoginModule module;
        public final Object extra;

        public Listener(GuestLoginModule module, Object extra) {
            this.module = module;
            this.extra = extra;
        }
    }

    @Override
    public void init() {
        // init must run before login or loginWithLocalRecord, because both post to handler and
        // would throw a NullPointerException while it is null.
        handler = new LoginHandler(SdkConfig.getInstance().getLooper(1));
    }

    public class LoginHandler extends Handler {
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A plain login passes -1 as the switch and false for forceReset, so its failure
            // closes no register window. Message 2 is the retry: it passes its arg1 as the switch,
            // with forceReset true.
            if (msg.what == 1) {
                sendLogin(-1, false);
            } else if (msg.what == 2) {
                sendLogin(msg.arg1, true);
            }
        }
    }

    @Override
    public void login() {
        Logger2.info("YSDK_LOGIN_GUEST", "guest login");
        // Returns at once; the result reaches the game later through userListener, never from this
        // call.
        handler.sendEmptyMessage(1);
    }

    /** Logs the saved guest in again; without a saved guest the game is told flag 3100. */
    @Override
    public void loginWithLocalRecord(boolean autoLogin) {
        // readSavedOpenId gives "" both for an empty table and for a read error, so both cases end
        // here, synchronously on the caller's thread.
        if (SdkUtils.isBlank(readSavedOpenId())) {
            VisitorLoginRet noRet = new VisitorLoginRet();
            noRet.ret = 1;
            noRet.flag = 3100;
            noRet.msg = "no guest record";
            // dispatchResult stores this failure, which has no open_id, as loginRet, so
            // getLoginRecord then returns it instead of building its own 3100 record that names
            // the saved guest.
            dispatchResult(this, noRet);
            // No request was made, so the report's start is now and its duration about zero.
            notifyListener(this, noRet, System.currentTimeMillis());
            return;
        }
        // Same path as login: sendLogin reads the saved openid again on looper 1.
        handler.sendEmptyMessage(1);
    }

    /**
     * Asks the server to log the device's guest in (the saved openid, or a new guest). With the
     * anti-addiction rules the server sends, the outcome arrives through VisitorLoginCallback.
     */
    public final void sendLogin(int visitorSwitch, final boolean forceReset) {
        // The start time rides in Listener.extra as a boxed Long, so notifyListener can report the
        // time from here to the reply.
        final Listener listener = new Listener(this, System.currentTimeMillis());
        // Read on looper 1 for each request, so a guest saved by the previous login is the one
        // this request sends.
        String openId = readSavedOpenId();
        GuestLoginRequest request = new GuestLoginRequest(openId, "", new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                GuestLoginResponse rsp = (GuestLoginResponse) response;
                VisitorLoginRet ret = new VisitorLoginRet();
                // Any non-zero ret is a failure. The server's errorCode becomes both the flag and
                // the errorCode the game sees, and nothing is saved, so the stored guest stays as
                // it was.
                if (rsp.ret != 0) {
                    ret.ret = 1;
                    ret.flag = rsp.errorCode;
                    ret.errorCode = rsp.errorCode;
                    ret.msg = rsp.msg;
                    dispatchResult(GuestLoginModule.this, ret);
                    notifyListener(GuestLoginModule.this, ret, listener.extra);
                    // Only a retry (message 2, forceReset true) tells ZenvaRioManager that the
                    // register window closed; a plain login fails without that call.
                    if (forceReset) {
                        ZenvaRioManager.getInstance().notifyRegisterWindowClosed();
                    }
                    return;
                }
                ret.ret = 0;
                ret.flag = 0;
                ret.msg = rsp.msg;
                ret.open_id = rsp.openId;
                ret.visitorId = rsp.openId;
                ret.pf = rsp.pf;
                ret.pf_key = rsp.pfKey;
                ret.setRegChannel(rsp.regChannel);
                ret.setUserType(rsp.firstLogin);
                // Set to now on every successful guest login. The WeChat module differs: it keeps
                // an existing creation time.
                ret.create_timestamp = System.currentTimeMillis();
                // The openkey reaches the game as a token of type 2, the only token a guest login
                // carries.
                UserToken payToken = new UserToken();
                payToken.type = 2;
                payToken.value = rsp.openKey;
                ret.token.add(payToken);
                VisitorLoginCallback cb = new VisitorLoginCallback(listener, ret);
                // When checkLoginRules returns false, this code saves, stores and announces the
                // login itself. When it returns true, nothing here does any of that, so cb is the
                // only way this login can end.
                if (!ZenvaRioManager.getInstance().checkLoginRules(rsp.judgeLoginData, rsp.visitorLoginData, cb, forceReset)) {
                    fillLoginRecord(GuestLoginModule.this, ret);
                    dispatchResult(GuestLoginModule.this, ret);
                    notifyListener(GuestLoginModule.this, ret, listener.extra);
                }
            }
        });
        // Set after construction but before send, so the request carries the switch, which is -1
        // for a plain login.
        request.visitorSwitch = visitorSwitch;
        HttpManager.getInstance().send(request);
    }

    /** Saves the guest of ret as the device's guest (one row per openid). */
    public static void fillLoginRecord(GuestLoginModule module, VisitorLoginRet ret) {
        // Without an openid the row has no key, so nothing is written; a failed login's ret never
        // sets one.
        if (SdkUtils.isBlank(ret.open_id)) {
            return;
        }
        ContentValues values = SdkUtils.buildRegValues(ret);
        GuestUserDbHelper db = GuestUserDbHelper.getInstance();
        // The open_id column holds encrypted text, so the key is encrypted the same way before it
        // is compared.
        String[] args = new String[]{EncryptedDbHelper.encrypt(ret.open_id)};
        // Update first and insert only when no row changed, so a guest seen again keeps a single
        // row.
        if (db.update("guest_user_info", values, " `open_id` = ? ", args) <= 0) {
            db.insert("guest_user_info", null, values);
        }
    }

    /** Makes ret the module's current login result. */
    public static void dispatchResult(GuestLoginModule module, VisitorLoginRet ret) {
        // Every result, success or failure, is marked login type 0 and replaces loginRet, so a
        // later failure also replaces an earlier success.
        ret.setLoginType(0);
        module.loginRet = ret;
    }

    /** Tells the module's listener (UserModule) the result and reports it; extra is the start time. */
    public static void notifyListener(GuestLoginModule module, VisitorLoginRet ret, Object extra) {
        // The callers in this class pass a boxed Long; anything else falls back to now, which
        // makes the reported duration about zero.
        long start = extra instanceof Long ? (Long) extra : System.currentTimeMillis();
        if (module.userListener != null) {
            module.userListener.OnLoginNotify(new UserLoginRet(ret));
        }
        // Reported even with no listener set. The empty map adds no extra properties, and the
        // event counts as a Click.
        ReportHelper.reportLogin(ret, ePlatform.Guest.val(), "guest", new HashMap<String, String>(), start, StatEventType.Click);
    }

    /** The openid of the device's guest, the most recently used one; "" when there is none. */
    public final String readSavedOpenId() {
        // Newest update_at first with limit 1, so when the table holds several guests, the last
        // one written is the device's guest.
        QueryParams builder = new QueryParams();
        builder.setTable("guest_user_info");
        builder.setOrderBy(" `update_at` DESC ");
        builder.setLimit("1");
        Cursor cursor = GuestUserDbHelper.getInstance().query(builder);
        String openId = "";
        try {
            // A null cursor or a table with no row leaves openId as "".
            if (cursor != null && cursor.moveToFirst()) {
                String saved = EncryptedDbHelper.getDecryptedString(cursor, "open_id");
                openId = saved == null ? "" : saved;
            }
        } catch (Exception e) {
            // A decryption or column error is logged and also gives "", so callers treat it
            // exactly like having no saved guest.
            Logger2.logException("YSDK_LOGIN_GUEST", e);
        }
        // Closed after the try, so the cursor is released on both the normal path and the
        // logged-exception path.
        if (cursor != null) {
            cursor.close();
        }
        return openId;
    }

    /** The current login result; before a login, a failure (flag 3100) naming the saved guest. */
    @Override
    public UserLoginRet getLoginRecord() {
        // Returns the very object that dispatchResult stored, not a copy.
        if (loginRet != null) {
            return loginRet;
        }
        // Built fresh on each call and never stored, so loginRet stays null until a real login
        // result arrives.
        VisitorLoginRet ret = new VisitorLoginRet();
        ret.ret = 1;
        ret.flag = 3100;
        ret.open_id = readSavedOpenId();
        return ret;
    }

    @Override
    public void logout() {
        // Only the in-memory result is cleared. The guest_user_info row stays, so the next login
        // or loginWithLocalRecord brings back the same guest.
        loginRet = null;
    }

    @Override
    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger2.warn("YSDK_DOCTOR", "Guest login don't support loginWithLaunchRecord!");
    }

    @Override
    public void loginWithCloudRecord(UserLoginRet cloudLoginRet) {
        Logger2.warn("YSDK_DOCTOR", "Guest login don't support loginWithCloudRecord!");
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        return null;
    }

    /** A guest has no profile: the answer is a failure. */
    @Override
    public void queryUserInfo(UserRelationListener relationListener) {
        UserRelationRet ret = new UserRelationRet();
        ret.ret = 1;
        ret.flag = -1;
        ret.platform = ePlatform.Guest.val();
        ret.msg = "guest has no user info";
        if (relationListener != null) {
            relationListener.OnRelationNotify(ret);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        return null;
    }

    @Override
    public Object getPlatformObject() {
        return null;
    }
}
