/*
 * Holds the reply to a WeChat code or token login. parse() first lets the base class read the
 * common fields, then copies the token, openid, platform and nickname values into the public
 * fields through parseFirstLogin(). Both the verify-code and verify-login requests build this type
 * and hand it to their callback. A missing key stops the copy partway: fields read before it are
 * set, and the rest keep their defaults.
 */
package app.login.wx;

import android.text.TextUtils;

import app.storage.Logger2;
import app.util.TextHelper;
import app.util2.JsonWrapper;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import org.json.JSONObject;

/**
 *@Description: 接口返回信息
 */

public class WxFirstLoginResponse extends BaseHttpResponse {
	public String accessToken = "";
	public String refreshToken = "";
	public String openId = "";
	public String regChannel = "";
	public String pfKey = "";
	public String pf = "";
	public String nickName = "";
	/**
	 * The empty-string and 0 defaults remain when parseFirstLogin() is never called, or when it
	 * fails before reaching a field.
	 */
	public int atkExpire = 0;
	public int first = 0;// 是否是第一次登录

	//是否支持验证accesstoken有效性
	public int checkTokenFlag = -1;
	//登录决策数据
	public JSONObject judgeLoginData;
	/**
	 * Like judgeLoginData, this stays null unless the reply carries a non-empty value other than
	 * the text "null".
	 */
	public JSONObject visitorLoginData;

	@Override
	public void parse(JsonWrapper jsonWrapper) {
		// parseCommon sets ret and errorCode, which the branch below reads, so it must run first.
		super.parseCommon(jsonWrapper);
		if (ret == 0){
			parseFirstLogin(jsonWrapper);
		}
		else{
			String errorMessage = "";
			// Code 1200 in errorCode still parses the body, so tokens are filled even though ret is nonzero;
			// only the log message differs.
			if (1200 ==errorCode){
				parseFirstLogin(jsonWrapper);
				errorMessage="User_NotRegisterRealName";
			}
			else{
				errorMessage = jsonWrapper.toString();
			}
			Logger2.warn("YSDK_USER_WX", errorMessage);
		}
	}

	/**
	 * getString and getInt throw on a missing key, so the keys act as required and are read in
	 * order. If rtk is missing, atk, atk_expire, first and openid are set and the later fields
	 * keep their old values. The catch takes any Throwable, so a malformed nested JSON string is
	 * also logged rather than thrown.
	 */
	public final void parseFirstLogin(JSONObject jsonObject) {
		Logger2.info("YSDK_USER_WX", "parseWXFirstLoginResponse");
		try {
			accessToken = jsonObject.getString("atk");
			atkExpire = jsonObject.getInt("atk_expire");
			first = jsonObject.getInt("first");
			openId = jsonObject.getString("openid");
			refreshToken = jsonObject.getString("rtk");
			regChannel = jsonObject.getString("regChannel");
			pfKey = jsonObject.getString("pfKey");
			pf = jsonObject.getString("pf");
			nickName = jsonObject.getString("nick_name");
			if (jsonObject.has("checkTokenFlag")){
				checkTokenFlag = jsonObject.getInt("checkTokenFlag");
			}
			else{
				// Reset explicitly, so a reply without the key never keeps an earlier flag.
				checkTokenFlag=-1;
			}
			if (jsonObject.has("judgeLoginData")){
				// With Android's org.json, getString turns a JSON null into the text "null" and a
				// nested object into its JSON text, which is why both cases are checked and parsed
				// again below.
				String judgeLoginDataJson = jsonObject.getString("judgeLoginData");
				if(!TextUtils.isEmpty(judgeLoginDataJson)&&!"null".equalsIgnoreCase(judgeLoginDataJson)){
					judgeLoginData = new JSONObject(judgeLoginDataJson);
				}
					}
			if (jsonObject.has("visitorLoginData")){
				// optString returns "" instead of throwing, so the emptiness check covers a key
				// that has no usable value.
				String visitorLoginDataJson = jsonObject.optString("visitorLoginData");
				if(!TextUtils.isEmpty(visitorLoginDataJson)&&!"null".equalsIgnoreCase(visitorLoginDataJson)){
					visitorLoginData = new JSONObject(visitorLoginDataJson);
				}
			}
			//开关打开时打印请求返回原文
			if(SdkConfig.getInstance().isDebug()){
				// The whole reply is logged only when debug mode is on.
				Logger2.info("YSDK_RSP", "parseQQUserCheckSuccRespones: " + jsonObject.toString());
			}
			Logger2.info("YSDK_USER_WX","checkTokenFlag : "+checkTokenFlag);
		} catch (Throwable t) {
			Logger2.error("YSDK_USER_WX", TextHelper.newBuilder("JSONException : ")
					.append(t.getClass().getName()).toString());
			t.printStackTrace();
		}
	}

	@Override
	public String toString() {
		// Appends the parsed fields as key=value pairs after the base class's text.
		StringBuilder sb = TextHelper.newBuilder("WXFirstLoginResponse json: ")
				.append(TextHelper.newBuilder("&accessToken=").append(accessToken).toString())
				.append("&expired=" + atkExpire)
				.append("&refreshToken=" + refreshToken)
				.append("&openid=" + openId)
				.append("&first=" + first)
				.append("&regChannel=" + regChannel)
				.append("&pfKey=" + pfKey)
				.append("&pf=" + pf)
				.append("&nickname=" + nickName)
				.append("&checkTokenFlag=" + checkTokenFlag);
		return super.toString() + sb.toString();
	}

}
