package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

/** The game's listener for the outcome of a share. */
public interface ShareCallBack {
    /**
     * ret.retCode gives the cause; ShareRet lists the codes.
     */
    void onSuccess(ShareRet ret);

    void onError(ShareRet ret);

    void onCancel(ShareRet ret);
}
