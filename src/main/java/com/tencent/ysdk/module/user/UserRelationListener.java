package com.tencent.ysdk.module.user;

/** Receives the answer of a user-info query. */
public interface UserRelationListener {
    /**
     * Same signature as UserListener.OnRelationNotify.
     */
    void OnRelationNotify(UserRelationRet ret);
}
