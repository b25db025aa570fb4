package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Hmac;

/**
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent) and, behind it, the QQ
 * app's sign-in service. login() starts the SDK's AssistActivity for result (request 11101) as the
 * real SDK does; the stand-in AssistActivity signs in the QQ account of this device
 * (signedInAccount) and returns the answer in its result intent, which the game hands to
 * onActivityResultData. The openid is derived from the app id and the account, the tokens from
 * the openid and their expiry, signed with a key of this stand-in, so the SDK backend stand-in can
 * tell the tokens issued here from others (isIssued). A share (shareToQQ, shareToQzone) goes to the
 * QQ app the same way (requests 10103 and 10104): it is shared by the account signed in, and
 * cancelled with none; a share without a title or target URL is refused at once (onError).
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_API = 10102;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    /** Lifetimes of the issued access and pay tokens, in seconds. */
    public static final long ACCESS_TOKEN_LIFETIME = 90 * 24 * 3600L;
    public static final long PAY_TOKEN_LIFETIME = 6 * 24 * 3600L;
    /** The QQ account signed in on this device; null means none, and a login is cancelled. */
    public static String signedInAccount = "10001";

    private static final String KEY = "qq-sign-in-stand-in";

    private final String appId;
    private String openId = "";
    private String accessToken = "";
    private long accessTokenExpire;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The user's consent to the SDK reading device data; this stand-in reads none. */
    public static void setIsPermissionGranted(boolean granted, String deviceModel) {
    }

    /** Starts the sign-in; the answer comes back to the activity's onActivityResult. */
    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent().setClassName(activity, "com.tencent.connect.common.AssistActivity")
                .putExtra("appid", appId).putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    /** Hands a sign-in result to the listener; false for results that are not the SDK's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_API
                && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        String response = data.getStringExtra("key_response");
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException | NullPointerException e) {
            listener.onError(new UiError(-4, "bad sign-in response", String.valueOf(response)));
        }
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        if (TextUtils.isEmpty(params.getString("title")) || TextUtils.isEmpty(params.getString("targetUrl"))) {
            listener.onError(new UiError(-6, "title and targetUrl are required", null));
            return;
        }
        Intent intent = new Intent().setClassName(activity, "com.tencent.connect.common.AssistActivity")
                .putExtra("appid", appId).putExtra("share", params);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean isSessionValid() {
        return !accessToken.isEmpty() && accessTokenExpire > System.currentTimeMillis() / 1000;
    }

    public void logout(Context context) {
        openId = "";
        accessToken = "";
        accessTokenExpire = 0;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn: the token's remaining lifetime in seconds. */
    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        accessTokenExpire = System.currentTimeMillis() / 1000 + seconds;
    }

    // ---- the sign-in service ----

    /** The QQ app's answer to a login of appId by account, as the SDK receives it. */
    public static JSONObject signIn(String appId, String account) throws JSONException {
        String openId = sign("openid|" + appId + "|" + account).substring(0, 32).toUpperCase();
        long now = System.currentTimeMillis() / 1000;
        String pf = "desktop_m_qq-" + appId + "-android";
        return new JSONObject()
                .put("ret", 0)
                .put("openid", openId)
                .put("access_token", token("atk", appId, openId, now + ACCESS_TOKEN_LIFETIME))
                .put("expires_in", String.valueOf(ACCESS_TOKEN_LIFETIME))
                .put("pay_token", token("ptk", appId, openId, now + PAY_TOKEN_LIFETIME))
                .put("pf", pf)
                .put("pfkey", sign("pfkey|" + pf + "|" + openId));
    }

    /** True for a token of this kind ("atk" or "ptk") issued here to openId of appId, unexpired. */
    public static boolean isIssued(String kind, String appId, String openId, String token) {
        int dot = token == null ? -1 : token.indexOf('.');
        if (dot <= 0) {
            return false;
        }
        long expiry;
        try {
            expiry = Long.parseLong(token.substring(0, dot));
        } catch (NumberFormatException e) {
            return false;
        }
        return expiry > System.currentTimeMillis() / 1000 && token.equals(token(kind, appId, openId, expiry));
    }

    private static String token(String kind, String appId, String openId, long expiry) {
        return expiry + "." + sign(kind + "|" + appId + "|" + openId + "|" + expiry);
    }

    private static String sign(String text) {
        return Hmac.hex(KEY, text);
    }
}
