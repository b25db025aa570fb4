package com.tencent.ysdk.module.user;

/** A token of a login: type 1 QQ access token, 2 pay token, 3 WX access token, 6 cloud token. */
public class UserToken {
    public int type;
    public String value = "";
    public long expiration;

    @Override
    public String toString() {
        // Leaves value out so that printing a token, or a login result holding it, does not log
        // the token itself.
        return "UserToken{type=" + type + ", expiration=" + expiration + "}";
    }
}
