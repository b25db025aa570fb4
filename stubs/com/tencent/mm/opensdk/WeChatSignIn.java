package com.tencent.mm.opensdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.Hmac;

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
    private static final Set<String> redeemed = Collections.synchronizedSet(new HashSet<String>());

    private WeChatSignIn() {
    }

    /** A new code for appId and the signed-in account; null when no account is signed in. */
    public static String issueCode(String appId) {
        String account = signedInAccount;
        if (account == null) {
            return null;
        }
        long expiry = System.currentTimeMillis() / 1000 + CODE_LIFETIME;
        String body = expiry + "." + account + "." + Long.toHexString(System.nanoTime());
        return body + "." + sign("code|" + appId + "|" + body);
    }

    /** The openid of the code's account in appId, once per code; null for any other code. */
    public static String openIdOf(String appId, String code) {
        int last = code == null ? -1 : code.lastIndexOf('.');
        if (last <= 0) {
            return null;
        }
        String body = code.substring(0, last);
        String[] parts = body.split("\\.");
        if (parts.length != 3 || !code.substring(last + 1).equals(sign("code|" + appId + "|" + body))) {
            return null;
        }
        try {
            if (Long.parseLong(parts[0]) < System.currentTimeMillis() / 1000) {
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return redeemed.add(code) ? "o" + sign("openid|" + appId + "|" + parts[1]).substring(0, 27) : null;
    }

    /** HMAC-SHA256 of text with this stand-in's key, in hex. */
    public static String sign(String text) {
        return Hmac.hex(KEY, text);
    }
}
