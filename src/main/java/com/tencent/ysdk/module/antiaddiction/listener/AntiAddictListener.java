package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/** The game's listener for anti-addiction instructions of the login and play-time rules. */
public interface AntiAddictListener {
    void onLoginInstruction(AntiAddictRet ret);

    void onDurationInstruction(AntiAddictRet ret);
}
