package com.tencent.ysdk.shell.framework.encrypt;

import app.util.hex.CodecUtil;

import java.security.MessageDigest;

/**
 * Makes a request's "sig" value: the MD5 (hex) of its timestamp, app id, user's openid and SDK
 * version, which the server recomputes from the same query parameters.
 */
public class SignUtil {
    public static String sign(String timestamp, String appId, String openId, String version) throws Exception {
        String text = timestamp + "&" + appId + "&" + (openId == null ? "" : openId) + "&" + version;
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        return CodecUtil.encode(md5.digest(text.getBytes("UTF-8")));
    }
}
