/*
 * Reads the reply to the scan-code login request. After the base class parses the common fields,
 * parseScanLogin() copies appid, openappid, scope, noncestr, timestamp and signature into public
 * string fields. An error code of 1200 still triggers the copy.
 */
package app.login.wx;

import app.storage.Logger2;
import app.util.TextHelper;
import app.util2.JsonWrapper;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description: 微信扫码验证信息返回
 */

public class WxScanLoginResponse extends BaseHttpResponse {
	/**
	 * Every field starts null and stays null if parseScanLogin() is never reached.
	 */
	public String appId;
	public String openAppId;
	public String scope;
	public String nonceStr;
	public String timestamp;
	public String signature;

	@Override
	public void parse(JsonWrapper jsonWrapper) {
		// parseCommon must run first, because it sets the ret and errorCode values that the branch
		// reads.
		super.parseCommon(jsonWrapper);
		if (ret == 0){
			parseScanLogin(jsonWrapper);
		}
		else{
			String errorMessage = "";
			// As in WxFirstLoginResponse, code 1200 in errorCode still parses the body and only changes
			// the log message.
			if (1200 ==errorCode){
				parseScanLogin(jsonWrapper);
				errorMessage="User_NotRegisterRealName";
			}
			else{
				errorMessage = jsonWrapper.toString();
			}
			Logger2.warn("YSDK_USER_WX", errorMessage);
		}
	}

	/**
	 * Keys are read in order and each getString throws on a missing key. A reply without timestamp
	 * therefore sets appid through noncestr and leaves timestamp and signature untouched. Only
	 * JSONException is caught here.
	 */
	public final void parseScanLogin(JSONObject jsonObject) {
		Logger2.info("YSDK_USER_WX", "parseWXScanLoginResponse");
		try {
			appId = jsonObject.getString("appid");
			openAppId = jsonObject.getString("openappid");
			scope = jsonObject.getString("scope");
			nonceStr = jsonObject.getString("noncestr");
			timestamp = jsonObject.getString("timestamp");
			signature = jsonObject.getString("signature");
		} catch (JSONException e) {
			Logger2.error("YSDK_USER_WX", TextHelper.newBuilder("JSONException : ").append(e.getClass().getName()).toString());
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		// Unparsed fields print as null, which shows how far parsing got.
		return "WXUserScanForloginResponse{" +
				"appid='" + appId + '\'' +
				", openappid='" + openAppId + '\'' +
				", scope='" + scope + '\'' +
				", noncestr='" + nonceStr + '\'' +
				", timestamp='" + timestamp + '\'' +
				", signature='" + signature + '\'' +
				'}';
	}
}
