/*
 * Holds a login result together with its token list. The copy constructor and copy() copy the
 * tokens deeply, so changing a copy's tokens leaves the source untouched. Token lookups go by type
 * codes 1, 2 and 3, and getAccessToken chooses the code from platform. toString prints tokens
 * through UserToken.toString, which leaves out token values.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Vector;

/** The result of a login, handed to the game and kept as the login record. */
public class UserLoginRet {
    private static final int TOKEN_QQ_ACCESS = 1;
    private static final int TOKEN_PAY = 2;
    private static final int TOKEN_WX_ACCESS = 3;

    /**
     * Starts at ret 1 and flag -1 rather than 0, so an unfilled result differs from one that was
     * set to 0.
     */
    public int ret = 1;
    public int flag = -1;
    public String msg = "";
    public int platform;
    public int errorCode;
    public String open_id = "";
    public String nick_name = "";
    public String pf = "";
    public String pf_key = "";
    public long create_timestamp;
    public long update_timestamp;
    public Vector<UserToken> token = new Vector<>();
    public boolean hasAddictInstructions;
    private int loginType;
    private String regChannel = "";
    private int userType;

    public UserLoginRet() {
    }

    /** A copy of other; an empty result when other is null. */
    public UserLoginRet(UserLoginRet other) {
        if (other != null) {
            copy(other);
        }
    }

    /** Takes over every value of other; the tokens are copied, not shared. */
    public void copy(UserLoginRet other) {
        ret = other.ret;
        flag = other.flag;
        msg = other.msg;
        platform = other.platform;
        errorCode = other.errorCode;
        open_id = other.open_id;
        nick_name = other.nick_name;
        pf = other.pf;
        pf_key = other.pf_key;
        create_timestamp = other.create_timestamp;
        update_timestamp = other.update_timestamp;
        hasAddictInstructions = other.hasAddictInstructions;
        loginType = other.loginType;
        regChannel = other.regChannel;
        userType = other.userType;
        // A fresh Vector replaces the field instead of the old one being cleared, so anyone
        // holding the old list keeps its tokens.
        token = new Vector<>();
        // other.token must not be null, or this loop throws a NullPointerException.
        for (UserToken t : other.token) {
            UserToken c = new UserToken();
            c.type = t.type;
            c.value = t.value;
            c.expiration = t.expiration;
            token.add(c);
        }
    }

    /** The first token of this type; an empty token (not added) when there is none. */
    public UserToken getTokenByType(int type) {
        for (UserToken t : token) {
            if (t.type == type) {
                return t;
            }
        }
        // Callers can read .value without a null check. On a miss it is "" and expiration is 0,
        // with the requested type set; for example, getPayToken on a result with no type-2 token
        // returns "".
        UserToken empty = new UserToken();
        empty.type = type;
        return empty;
    }

    public String getAccessToken() {
        // WX logins (platform 2) read the type-3 token, and every other platform, QQ (1) and guest
        // (7) among them, reads type 1.
        int type = platform == ePlatform.WX.val() ? TOKEN_WX_ACCESS : TOKEN_QQ_ACCESS;
        return getTokenByType(type).value;
    }

    public String getPayToken() {
        return getTokenByType(TOKEN_PAY).value;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(String regChannel) {
        this.regChannel = regChannel;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        return "ret: " + ret + "\nflag: " + flag + "\nmsg: " + msg + "\nplatform: " + platform
                + "\nopen_id: " + open_id + "\nnick_name: " + nick_name + "\npf: " + pf
                + "\npf_key: " + pf_key + "\nloginType: " + loginType + "\nuserType: " + userType
                + "\nregChannel: " + regChannel + "\ncreate_timestamp: " + create_timestamp
                + "\nupdate_timestamp: " + update_timestamp + "\ntoken: " + token + "\n";
    }
}
