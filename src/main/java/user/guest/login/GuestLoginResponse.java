package user.guest.login;

import android.text.TextUtils;

import app.log.Logger2;
import app.net.JsonWrapper;

import com.tencent.ysdk.shell.framework.d_2;
import com.tencent.ysdk.shell.framework.k.g_2;

import org.json.JSONObject;

/**
 * 解析访客登录返回的参数
 */

public class GuestLoginResponse extends g_2 {

    /**
     * All fields keep their defaults unless the return code a is 0.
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
    public void b(JsonWrapper response) {
        // The base class sets the result codes a and b from the response before any field is read.
        super.a(response);
        if (a == 0) {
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

                // The full response is logged only when d_2.m().w() is true.
                if (d_2.m().w()) {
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
