/*
 * Parses the CloudCheckLoginV2 reply: the outer code and errmsg become ret and msg, and the nested
 * data object fills dataRet, dataErrMsg, pf and pfKey. toString renders these fields for logging.
 */
package app.dravebex.cloudgame.login;

import app.util2.JsonWrapper;
import app.storage.Logger2;

import app.util.TextHelper;

import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CgLoginResponse extends BaseHttpResponse {

    public String pf;
    public String pfKey;

    public int dataRet;
    public String dataErrMsg;
    public JSONObject dataJson;

    @Override
    public void parse(JsonWrapper jsonData) {
        Logger2.info("YSDK_FREE_LOGIN", TextHelper.newBuilder("parseJson:").append(jsonData != null ? jsonData.toString() : "").toString());
        if (jsonData != null) {
            try {
                ret = jsonData.getInt("code");
                msg = jsonData.optString("errmsg");

                dataJson = jsonData.getJSONObject("data");
                // JSONObject getters throw on a missing key, so parsing stops at the first absent
                // data field; fields read before it keep their values and the rest stay at their
                // defaults (0 or null).
                dataRet = dataJson.getInt("ret");
                dataErrMsg = dataJson.getString("errmsg");
                pf = dataJson.getString("pf");
                pfKey = dataJson.getString("pfKey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = TextHelper.newBuilder("CloudGameFreeloginResponse{dataRet=");
        builder.append(this.dataRet);
        builder.append(", dataErrMsg='");
        TextHelper.appendWithChar(builder, this.dataErrMsg, '\'', ", mDataJson=");
        builder.append(this.dataJson);
        builder.append(", ret=");
        builder.append(this.ret);
        builder.append(", flag=");
        // errorCode is printed under the label flag.
        builder.append(this.errorCode);
        builder.append(", msg='");
        return TextHelper.appendCharsToString(builder, this.msg, '\'', '}');
    }
}
