/*
 * Parses the visitor login configuration: the switch, the login state, two URLs and a nested login
 * judgment. A null object, or one without visitorSwitch, leaves every field at its default, with
 * switch and state at -1. judgeLoginData arrives as text holding JSON, which is parsed again and
 * passed to LoginJudgeModel.
 */
package app.zenvario.model;

import android.text.TextUtils;

import app.storage.Logger;

import org.json.JSONObject;

/*
* 游客防沉迷登录准头请求信息
*/
public class LoginJudgeRequest {
    public int visitorSwitch = -1;
    public int visitorLoginState = -1;
    public String visitorLoginUrl;
    public String visitorLoginConfirmUrl;
    public LoginJudgeModel judgeLoginData;

    public LoginJudgeRequest(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // visitorSwitch gates every later key; without it no URL, state or judgment is read.
            if (!jsonObject.has("visitorSwitch")) {
                return;
            }
            visitorSwitch = jsonObject.optInt("visitorSwitch");
            if (jsonObject.has("visitorLoginUrl")) {
                visitorLoginUrl = jsonObject.optString("visitorLoginUrl");
            }
            if (jsonObject.has("visitorLoginState")) {
                visitorLoginState = jsonObject.optInt("visitorLoginState");
            }
            if (jsonObject.has("visitorLoginConfirmUrl")) {
                visitorLoginConfirmUrl = jsonObject.optString("visitorLoginConfirmUrl");
            }
            if (jsonObject.has("judgeLoginData")) {
                // optString also returns a nested object as its JSON text, so either form can be
                // parsed again here.
                String judgeLoginData_json = jsonObject.optString("judgeLoginData");
                // An empty string leaves judgeLoginData null; malformed text throws into the catch
                // below.
                if (!TextUtils.isEmpty(judgeLoginData_json)) {
                    JSONObject json = new JSONObject(judgeLoginData_json);
                    judgeLoginData = new LoginJudgeModel(json);
                }
            }
        } catch (Throwable e) {
            Logger.e("VisitorLoginModel parse json error");
        }
    }
}
