package com.tencent.mm.opensdk.diffdev;

/** Stand-in for the WeChat QR-code sign-in ("sign in on another device"). */
public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String nonceStr, String timestamp, String signature, OAuthListener listener);

    boolean stopAuth();

    void removeAllListeners();
}
