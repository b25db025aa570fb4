package com.tencent.mm.opensdk.diffdev;

/** Stand-in for the WeChat QR-code sign-in's result codes (the ones the SDK reads). */
public enum OAuthErrCode {
    /**
     * Only two codes; the WeChat SDK's enum also has network, timeout and other errors.
     */
    WechatAuth_Err_OK(0),
    WechatAuth_Err_Cancel(-2);

    private final int code;

    OAuthErrCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
