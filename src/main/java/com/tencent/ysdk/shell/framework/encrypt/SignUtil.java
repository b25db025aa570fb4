package com.tencent.ysdk.shell.framework.encrypt;

import app.util.hex.FileNameUtil;

/**
 * Makes a request's "sig" value: the MD5 (hex) of its timestamp, app id, user's openid and SDK
 * version, which the server recomputes from the same query parameters.
 */
public class SignUtil {
    public static String sign(String timestamp, String appId, String openId, String version) throws Exception {
        // A null openid signs as empty, so the text reads "t&app&&v"; order and separators must
        // match what the server rebuilds.
        String text = timestamp + "&" + appId + "&" + (openId == null ? "" : openId) + "&" + version;
        return FileNameUtil.md5(text).toUpperCase();
    }
}
