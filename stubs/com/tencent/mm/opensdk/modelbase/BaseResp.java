package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat open SDK's answer base: what WeChat hands back to the app's entry activity.
 */
public abstract class BaseResp {
    /**
     * Only two codes; the WeChat SDK also defines ERR_COMM, ERR_SENT_FAILED, ERR_AUTH_DENIED and
     * others.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
