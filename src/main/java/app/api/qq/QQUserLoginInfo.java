/*
 * Carries a QQ login result: the inherited UserLoginRet fields plus an access token, a pay token
 * and their expiry values. QQUserCheckRequest reads the tokens and the registration channel from
 * it to build its verification query, and QQUserLoginManager passes it on to the cloud login
 * module.
 */
package app.api.qq;

import com.tencent.ysdk.module.user.UserLoginRet;

import app.util.TextHelper;

/**
 * QQ 登录 Ret
 */
public class QQUserLoginInfo extends UserLoginRet {

    public String accessToken;
    public long accessTokenExpire;
    public String payToken;
    public long payTokenExpire;

    /**
     * Tokens start as empty strings and expiries as 0, so a request built before they are filled
     * sends empty atk and ptk values rather than the text null.
     */
    public QQUserLoginInfo() {
        super();
        this.platform = 1;
        accessToken = "";
        accessTokenExpire = 0;
        payToken = "";
        payTokenExpire = 0;
    }

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        info.append(TextHelper.appendAndCopy(
                TextHelper.newBuilder("access_token : "), this.accessToken,
                "\n", info, "access_token_expire : ").append(
                this.accessTokenExpire).append("\n")
                .toString());

        info.append(TextHelper.appendAndCopy(
                new StringBuilder().append("pay_token :"), this.payToken,
                "\n", info, "pay_token_expire").append(
                this.payTokenExpire).append("\n").toString());

        info.append("regChannel" + getRegChannel() + "\n");

        return "QQUserLoginRet : \n" + super.toString() + info.toString();
    }

}
