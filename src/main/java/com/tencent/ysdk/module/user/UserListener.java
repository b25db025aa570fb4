package com.tencent.ysdk.module.user;

/** The game's listener for login, wakeup and user-info results. */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    /**
     * Called when another app started the game with an account.
     */
    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
