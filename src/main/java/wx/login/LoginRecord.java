/*
 * Holds a WeChat login result on top of the SDK's UserLoginRet. It tags itself with platform 2 and
 * adds the WeChat auth code, the access and refresh tokens with their expiry values, and a
 * nickname, and toString prints all of these after the parent's own text.
 */
package wx.login;

import com.tencent.ysdk.module.user.UserLoginRet;

import app.util.TextHelper;

public class LoginRecord extends UserLoginRet {

    public LoginRecord() {
        // WeChat platform
        platform = 2;
    }

    /**
     * These fields start as empty strings and zeros rather than null.
     */
    public String wxCode = "";
    public String accessToken = "";
    public long accessTokenExpire = 0;
    public String refreshToken = "";
    public long refreshTokenExpire = 0;
    public String nickName = "";

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(TextHelper.appendAndCopy(TextHelper.appendAndCopy(TextHelper.newBuilder("wx_code : "), wxCode, "\n", builder, "access_token : "), accessToken,
                "\n", builder, "access_token_expire : ").append(accessTokenExpire).append("\n").toString());
        StringBuilder builder2 = builder.append(TextHelper.appendAndCopy(TextHelper.appendAndCopy(new StringBuilder().append("nick_name :"),
                nickName, "\n", builder, "refresh_token :"), refreshToken, "\n", builder, "refresh_token_expire").append(refreshTokenExpire).append("\n")
                .toString());
        return "WXUserLoginRet : \n" + super.toString() + builder2.toString();
    }

}
