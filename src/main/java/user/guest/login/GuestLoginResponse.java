package user.guest.login;

import android.text.TextUtils;

import app.storage.Logger2;
import app.util2.JsonWrapper;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import org.json.JSONObject;

/**
 * 解析访客登录返回的参数
 */

public class GuestLoginResponse extends BaseHttpResponse {

    /**
     * All fields keep their defaults unless the return code ret is 0.
     */
    public int firstLogin;     //first 字段
    public String msg = "";     //返回的信息
    public String openId = "";  //open_id
    public String openKey = "";
    public String pf = "";      //pf 参数
    public String pfKey = "";   //pfKey参数
    public String regChannel = ""; //regChannel 注册渠道


    public JSONObject judgeLoginData;

    //可能为空
    public JSONObject visitorLoginData;

    @Override
    public void parse(JsonWrapper response) {
        // The base class sets the result codes ret and errorCode from the response before any field is read.
        super.parseCommon(response);
        if (ret == 0) {
            // Fields are read in order, so a missing key leaves it and every later field at their
            // defaults; the error is only printed.
            try {
                firstLogin = response.getInt("first");
                msg = response.getString("msg");
                openId = response.getString("openid");
                openKey = response.getString("openkey");
                pf = response.getString("pf");
                pfKey = response.getString("pfKey");
                regChannel = response.getString("regChannel");

                //判断是否有 judgeLoginData
                if (response.has("judgeLoginData")) {
                    String jsonStr = response.getString("judgeLoginData");
                    // The server may send an empty string or the literal "null" instead of an
                    // object; both leave judgeLoginData null.
                    if (!TextUtils.isEmpty(jsonStr) && !"null".equalsIgnoreCase(jsonStr)) {
                        judgeLoginData = new JSONObject(jsonStr);
                    }
                }

                //访客数据
                if (response.has("visitorLoginData")) {
                    // optString avoids an exception for a non-string value; the same empty or
                    // "null" check applies.
                    String jsonStr = response.optString("visitorLoginData");
                    if (!TextUtils.isEmpty(jsonStr) && !"null".equalsIgnoreCase(jsonStr)) {
                        visitorLoginData = new JSONObject(jsonStr);
                    }
                }

                // The full response is logged only when SdkConfig.getInstance().isDebug() is true.
                if (SdkConfig.getInstance().isDebug()) {
                    Logger2.info("YSDK_RSP",
                            "parseQQUserCheckSuccRespones: " + response.toString());
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Logger2.warn("YSDK_USER_GUEST", response.toString());
        }
    }
}
