/*
 * Parses the QQ login-check reply. parse lets the base class set ret and errorCode first. It reads
 * the login fields when ret is 0, and also when errorCode is 1200, where it also logs
 * User_NotRegisterRealName. Any other failure only logs the raw response. toString adds the parsed
 * fields to the base class's text.
 */
package user.qq.info;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import org.json.JSONObject;

import app.storage.Logger2;
import app.util2.JsonWrapper;
import app.util.TextHelper;

/**
 * 登录返回参数
 */
public class QQUserCheckResponse extends BaseHttpResponse {


    public int firstLogin;  //first 字段
    public String regChannel = "";
    public String pf = "";
    public String pfKey = "";
    public String nickName = "";

    //可能为空
    public JSONObject judgeLoginData;

    //可能为空
    public JSONObject visitorLoginData;

    @Override
    public void parse(JsonWrapper response) {
        // The base class sets ret and errorCode before the branches below read them.
        super.parseCommon(response);
        if (ret == 0) {
            parseResponse(response);
        } else if (1200 == errorCode) {
            parseResponse(response);
            Logger2.warn("YSDK_USER_QQ",
                    "User_NotRegisterRealName");
        } else {
            Logger2.warn("YSDK_USER_QQ", response.toString());
        }
    }

    /**
     * Keys are read in order, and the first exception ends the reading. Fields read before it keep
     * their values and later ones keep their defaults. Example: if reading nick_name throws,
     * first, regChannel, pfKey and pf are already set, but both JSON objects stay null.
     */
    public final void parseResponse(JsonWrapper response) {
        try {
            firstLogin = response.getInt("first");
            regChannel = response.getString("regChannel");
            pfKey = response.getString("pfKey");
            pf = response.getString("pf");
            nickName = response.getString("nick_name");

            //判断是否有 judgeLoginData
            if (response.has("judgeLoginData")) {
                String jsonStr = response.getString("judgeLoginData");
                // The object stays null when the key is missing, or its text is empty or "null" in
                // any letter case. Text that is not valid JSON makes JSONObject throw into the
                // catch below.
                if (!TextUtils.isEmpty(jsonStr) && !"null".equalsIgnoreCase(jsonStr)) {
                    judgeLoginData = new JSONObject(jsonStr);
                }
            }

            //访客逻辑判断
            if (response.has("visitorLoginData")) {
                // optString is used here, so a missing value yields text that the checks below
                // reject, leaving visitorLoginData null.
                String jsonStr = response.optString("visitorLoginData");
                if (!TextUtils.isEmpty(jsonStr) && !"null".equalsIgnoreCase(jsonStr)) {
                    visitorLoginData = new JSONObject(jsonStr);
                }
            }


            if (SdkConfig.getInstance().isDebug()) {
                Logger2.info("YSDK_RSP",
                        "parseQQUserCheckSuccRespones: " + response.toString());
            }
        } catch (Throwable e) {
            Logger2.errorMessage("QQUserCheckResponse parse json error");
        }
    }

    @Override
    public String toString() {
        // Example output after the base text: &first=1&regChannel=..&pf=..&pfKey=..&nick_name=..
        String info = TextHelper.newBuilder("&first=").append(firstLogin)
                .toString();
        info += "&regChannel=" + regChannel;
        info += "&pf=" + pf;
        info += "&pfKey=" + pfKey;
        info += "&nick_name=" + nickName;
        return super.toString() + info;
    }
}
