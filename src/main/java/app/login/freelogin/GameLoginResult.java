/*
 * Adds an access token to UserLoginRet, with the token defaulting to an empty string and the
 * platform code to 8. toString renders every field, token values included, in one line.
 */
package app.login.freelogin;

import com.tencent.ysdk.module.user.UserLoginRet;

public class GameLoginResult extends UserLoginRet {
    public String accessToken;

    public GameLoginResult() {
        this.accessToken = "";
        // Each new result reports platform 8 until a caller overwrites it.
        this.platform = 8;
    }

    @Override
    public String toString() {
        return "FreeLoginRet{access_token='" +
                this.accessToken +
                '\'' +
                ", platform=" +
                this.platform +
                ", open_id='" +
                this.open_id +
                '\'' +
                ", nick_name='" +
                this.nick_name +
                '\'' +
                ", pf='" +
                this.pf +
                '\'' +
                ", pf_key='" +
                this.pf_key +
                '\'' +
                ", create_timestamp=" +
                this.create_timestamp +
                ", update_timestamp=" +
                this.update_timestamp +
                ", token=" +
                this.token +
                ", ret=" +
                this.ret +
                ", flag=" +
                this.flag +
                ", msg='" +
                this.msg +
                '\'' +
                ", errorCode=" +
                this.errorCode +
                '}';
    }
}
