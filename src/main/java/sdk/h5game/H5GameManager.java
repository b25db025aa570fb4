/*
 * Connects a web page's bridge requests to login, user-info query and pay calls, and sends each
 * result back to that page as a JSON callback. For each of the three request kinds there is one
 * pending slot (callback id, name and seq). handleRequest fills a slot, and the matching send
 * method empties it after it invokes the callback. Because a new request of the same kind
 * overwrites its slot, only the latest page callback is answered. The singleton's methods are
 * synchronized on the one instance, so requests and asynchronous notifications do not interleave
 * on these slots. Requests are ignored until enabled is set to true.
 */
package sdk.h5game;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;

import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import app.pay.PayManager;
import app.pay.PayService;
import app.storage.Logger2;
import app.user.LoginListener;
import app.user.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameManager implements UserListener, LoginListener, UserRelationListener, PayListener,
        com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge.RequestHandler {
    /**
     * Lazily created by getInstance and then shared, so the module's registrations and the bridge
     * all reach the same slots.
     */
    public static H5GameManager instance = null;

    /**
     * Replaced by every accepted request, so results go through the bridge of the most recent
     * request. While it is null, the send methods return without replying.
     */
    public com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge jsBridge;

    /**
     * Pending login slot. It is set by a "login" request and cleared once the result is sent. An
     * empty id or name means no page is waiting.
     */
    public String loginCallbackId;
    public String loginCallbackName;
    /**
     * Passed back unchanged to invokeCallback together with the id and name. It is reset to 0 when
     * the slot is cleared.
     */
    public int loginSeq;
    public String relationCallbackId;
    public String relationCallbackName;
    public int relationSeq;
    public String payCallbackId;
    public String payCallbackName;
    public int paySeq;
    /**
     * H5GameModule.init sets this to true only when its config switch is on. While it is false,
     * handleRequest drops every request.
     */
    public boolean enabled = false;

    /**
     * Logs a warning on each call made while disabled, so every dropped request leaves a trace.
     */
    public final boolean isEnabled() {
        if (!enabled) {
            Logger2.warn("H5GameModule is closed ,set Config Enable first.");
        }
        return enabled;
    }

    /**
     * Synchronized, so that concurrent first calls cannot create two instances with separate
     * slots.
     */
    public static synchronized H5GameManager getInstance() {
        if (instance == null) {
            instance = new H5GameManager();
        }
        return instance;
    }

    /**
     * A game page's request (jsbridge://h5game/METHOD?...): "login" and "queryUserInfo" (platform),
     * "pay" (zoneId, saveValue, ysdkExt; a game-coin recharge). The page's callback is kept, and
     * the result goes back to it once.
     */
    @Override
    public synchronized void handleRequest(String callbackId, String callbackName, int seq, Uri uri,
                                           com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge bridge) {
        if (!isEnabled()) {
            return;
        }
        // Kept so that the asynchronous notify methods can later reply through this page's bridge.
        jsBridge = bridge;
        String method = uri.getLastPathSegment();
        int platform;
        // Integer.parseInt throws NumberFormatException both for a missing parameter (null) and
        // for text like "abc". In either case the platform of the stored login record is used
        // instead.
        try {
            platform = Integer.parseInt(uri.getQueryParameter("platform"));
        } catch (NumberFormatException e) {
            platform = LoginManager.getInstance().getLoginRecord().platform;
        }
        if ("login".equals(method)) {
            // The slot is stored before login starts, because the result arrives later through
            // OnLoginNotify. If a second login request comes before that result, it overwrites the
            // first, and the first page never gets a reply.
            loginCallbackId = callbackId;
            loginCallbackName = callbackName;
            loginSeq = seq;
            LoginManager.getInstance().login(ePlatform.getEnum(platform));
        } else if ("queryUserInfo".equals(method)) {
            relationCallbackId = callbackId;
            relationCallbackName = callbackName;
            relationSeq = seq;
            // Passing this as the listener routes the answer to OnRelationNotify, which fills the
            // relation callback.
            LoginManager.getInstance().queryUserInfo(ePlatform.getEnum(platform), this);
        } else if ("pay".equals(method)) {
            PayService payService = PayManager.getInstance().getPayService();
            // Returns before storing the callback, so the page gets no reply at all when no pay
            // service is available.
            if (payService == null) {
                Logger2.warn("H5GameJSSDKManager ", "pay module is not loaded");
                return;
            }
            payCallbackId = callbackId;
            payCallbackName = callbackName;
            paySeq = seq;
            // Query values are forwarded as raw strings and are null when absent. The outcome
            // comes back through OnPayNotify.
            payService.payByToken(uri.getQueryParameter("zoneId"), uri.getQueryParameter("saveValue"), false, null,
                    uri.getQueryParameter("ysdkExt"), this);
        } else {
            // Unknown methods touch no slot and get no reply.
            Logger2.warn("H5GameJSSDKManager ", "unknown request " + method);
        }
    }

    @Override
    public synchronized void OnLoginNotify(UserLoginRet ret) {
        Logger2.debug("H5GameJSSDKManager ", "OnLoginNotify :" + ret.flag);
        // Login notifications also come for logins the page did not start, because the module
        // registers this as a login listener. They are skipped while no login callback is pending.
        if (TextUtils.isEmpty(loginCallbackId) || TextUtils.isEmpty(loginCallbackName)) {
            return;
        }
        sendLoginResult(ret);
    }

    public final synchronized void sendLoginResult(UserLoginRet ret) {
        // The slot is checked again here because this public method can be called directly, not
        // only through OnLoginNotify.
        if (jsBridge == null || TextUtils.isEmpty(loginCallbackId) || TextUtils.isEmpty(loginCallbackName)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flag", ret.flag);
            jsonObject.put("login_type", ret.getLoginType());
            jsonObject.put("user_type", ret.getUserType());
            jsonObject.put("access_token", ret.getAccessToken());
            jsonObject.put("pay_token", ret.getPayToken());
            jsonObject.put("reg_channel", ret.getRegChannel());
            jsonObject.put("nick_name", ret.nick_name);
            jsonObject.put("open_id", ret.open_id);
            jsonObject.put("pf", ret.pf);
            jsonObject.put("pf_key", ret.pf_key);
            jsonObject.put("platform", ret.platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback is sent first and the slot cleared afterwards. A later notification then
        // finds the slot empty and is ignored, so each request is answered once.
        jsBridge.invokeCallback(loginCallbackId, loginSeq, loginCallbackName, jsonObject.toString());
        loginCallbackId = null;
        loginSeq = 0;
        loginCallbackName = null;
    }

    @Override
    public synchronized void OnWakeupNotify(WakeupRet ret) {
        // Wakeups are only logged; no page callback is tied to them.
        Logger2.debug("H5GameJSSDKManager ", "OnWakeupNotify :" + ret.flag);
    }

    @Override
    public synchronized void OnRelationNotify(UserRelationRet ret) {
        Logger2.debug("H5GameJSSDKManager ", "OnRelationNotify :" + ret.flag);
        if (TextUtils.isEmpty(relationCallbackId) || TextUtils.isEmpty(relationCallbackName)) {
            return;
        }
        sendRelationResult(ret);
    }

    public final synchronized void sendRelationResult(UserRelationRet ret) {
        if (jsBridge == null || TextUtils.isEmpty(relationCallbackId) || TextUtils.isEmpty(relationCallbackName)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flag", ret.flag);
            jsonObject.put("info_type", ret.info_type);
            jsonObject.put("platform", ret.platform);
            // Only the first person in the result is reported. For an empty list the page receives
            // just flag, info_type and platform.
            PersonInfo info = ret.persons.isEmpty() ? null : ret.persons.firstElement();
            if (info != null) {
                jsonObject.put("nick_name", info.nickName);
                jsonObject.put("userid", info.userId);
                jsonObject.put("openid", info.openId);
                jsonObject.put("gender", info.gender);
                jsonObject.put("pic_l", info.pictureLarge);
                jsonObject.put("pic_m", info.pictureMiddle);
                jsonObject.put("pic_s", info.pictureSmall);
                jsonObject.put("country", info.country);
                jsonObject.put("province", info.province);
                jsonObject.put("city", info.city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends, then clears the relation slot, as in sendLoginResult.
        jsBridge.invokeCallback(relationCallbackId, relationSeq, relationCallbackName, jsonObject.toString());
        relationCallbackId = null;
        relationSeq = 0;
        relationCallbackName = null;
    }

    @Override
    public synchronized void OnPayNotify(PayRet ret) {
        Logger2.debug("H5GameJSSDKManager ", "OnPayNotify :" + ret.flag);
        // Pay notifications with no pending page request are ignored.
        if (TextUtils.isEmpty(payCallbackId) || TextUtils.isEmpty(payCallbackName)) {
            return;
        }
        sendPayResult(ret);
    }

    public final synchronized void sendPayResult(PayRet ret) {
        if (jsBridge == null || TextUtils.isEmpty(payCallbackId) || TextUtils.isEmpty(payCallbackName)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flag", ret.flag);
            jsonObject.put("extend_info", ret.extendInfo);
            jsonObject.put("platform", ret.platform);
            jsonObject.put("pay_channel", ret.payChannel);
            jsonObject.put("pay_reserve1", ret.payReserve1);
            jsonObject.put("pay_reserve2", ret.payReserve2);
            jsonObject.put("pay_reserve3", ret.payReserve3);
            jsonObject.put("pay_state", ret.payState);
            jsonObject.put("pay_provide_state", ret.provideState);
            jsonObject.put("pay_real_save_num", ret.realSaveNum);
            jsonObject.put("pay_ysdk_ext_info", ret.ysdkExtInfo);
            jsonObject.put("pay_msg", ret.msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends, then clears the pay slot, so a repeated notification is not forwarded.
        jsBridge.invokeCallback(payCallbackId, paySeq, payCallbackName, jsonObject.toString());
        payCallbackId = null;
        paySeq = 0;
        payCallbackName = null;
    }
}
