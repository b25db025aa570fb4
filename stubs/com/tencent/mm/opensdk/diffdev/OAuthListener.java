package com.tencent.mm.opensdk.diffdev;

/** Stand-in for the WeChat QR-code sign-in's listener, in the order it is called. */
public interface OAuthListener {
    void onAuthGotQrcode(String path, byte[] image);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
