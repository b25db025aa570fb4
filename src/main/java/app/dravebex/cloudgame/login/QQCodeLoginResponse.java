/*
 * Reads the QQCodeLogin reply into ret, errorCode, msg and the token fields, choosing one of four
 * outcomes: empty reply, nonzero outer code, missing data, or success. Only the success branch
 * fills openId, accessToken, refreshToken, payToken and expiresIn; the others leave them null or
 * 0.
 */
package app.dravebex.cloudgame.login;

import app.util2.JsonWrapper;
import app.storage.Logger2;

import app.util.TextHelper;

import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import org.json.JSONObject;

public class QQCodeLoginResponse extends BaseHttpResponse {

    public String openId;
    public String accessToken;
    public String refreshToken;
    public String payToken;
    public long expiresIn;

    @Override
    public void parse(JsonWrapper json) {
        if (json == null) {
            ret = 1002;
            errorCode = 103105;
            msg = "qqCode login fail.result is empty";
            Logger2.warn("YSDK_CG_LOGIN", "qqCodeLogin result is null");
        } else {
            int code = json.optInt("code");
            String errMsg = json.optString("errmsg");
            if (code != 0) {
                Logger2.warn("YSDK_CG_LOGIN",
                        "qq code login fail.code= " + code + " , msg= " + errMsg);

                ret = -1;
                // The outer code is kept as errorCode while ret becomes -1; the outer errmsg
                // appears only in the log above.
                errorCode = code;
                msg = "qq code login request fail.";
            } else {

                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    ret = -1;
                    errorCode = 103106;
                    msg = "qq code login data empty";
                    return;
                } else {

                    // On success ret comes from data.ret, 0 when absent, and msg is replaced by
                    // data.errmsg.
                    ret = data.optInt("ret");
                    msg = data.optString("errmsg");
                    openId = data.optString("openID");
                    accessToken = data.optString("accessToken");
                    refreshToken = data.optString("refreshToken");
                    payToken = data.optString("payToken");
                    expiresIn = data.optLong("expiresIn");
                }
            }
        }
    }

    @Override
    public String toString() {
        // toString prints the token fields and expiresIn only; ret, errorCode and msg are not
        // included.
        StringBuilder builder = TextHelper.newBuilder("CloudGameQQAuthLoginResponse{openId='");
        TextHelper.appendWithChar(builder, this.openId, '\'', ", accessToken='");
        TextHelper.appendWithChar(builder, this.accessToken, '\'', ", refreshToken='");
        TextHelper.appendWithChar(builder, this.refreshToken, '\'', ", payToken='");
        TextHelper.appendWithChar(builder, this.payToken, '\'', ", expires=");
        builder.append(this.expiresIn);
        builder.append('}');
        return builder.toString();
    }
}
