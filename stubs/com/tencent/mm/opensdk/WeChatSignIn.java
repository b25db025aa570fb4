package com.tencent.mm.opensdk;

import standin.Hmac;
import standin.OneTimeCode;

/**
 * Stand-in for the WeChat app's sign-in on this device and for WeChat's code exchange behind it
 * (neither is here). An authorisation (SendAuth or a scanned QR code) gives a one-time code for
 * the account signed in; the code carries the account, its expiry and a signature of this
 * stand-in, so the SDK backend stand-in can exchange it once for the user's openid (openIdOf).
 */
public final class WeChatSignIn {
    /** The WeChat account signed in on this device; null means none, and an authorisation is cancelled. */
    public static String signedInAccount = "wx-user-1";
    /** Lifetime of a code, in seconds. */
    public static final long CODE_LIFETIME = 300;

    private static final String KEY = "wechat-sign-in-stand-in";
    private static final OneTimeCode codes = new OneTimeCode(KEY);

    private WeChatSignIn() {
    }

    /** A new code for appId and the signed-in account; null when no account is signed in. */
    public static String issueCode(String appId) {
        String account = signedInAccount;
        return account == null ? null : codes.issue(appId, account, CODE_LIFETIME);
    }

    /** The openid of the code's account in appId, once per code; null for any other code. */
    public static String openIdOf(String appId, String code) {
        String account = codes.redeem(appId, code);
        return account == null ? null : "o" + sign("openid|" + appId + "|" + account).substring(0, 27);
    }

    /** HMAC-SHA256 of text with this stand-in's key, in hex. */
    public static String sign(String text) {
        return Hmac.hex(KEY, text);
    }
}
