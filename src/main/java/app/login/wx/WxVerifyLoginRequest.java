package app.login.wx;

import app.report.SdkUtils;
import app.storage.Logger2;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

/**
 *@Description: 验证accesstoken有效性，并登陆游戏的请求
 */

public class WxVerifyLoginRequest extends BaseHttpRequest {

	public String accessToken = "";
	public String refreshToken = "";
	public String openId = "";
	public String regChannel = "";
	public int checkTokenFlag = -1;
	public int loginType = -1;
	public HttpCallback callback;
	public int clientHopeSwitch;
	/**
	 * No constructor argument sets this, so it is sent as -1 unless a caller assigns the field
	 * before getRequestPath() builds the query.
	 */
	public int visitorSwitch = -1;

	public WxVerifyLoginRequest(int loginType, String openId, String accessToken, String refreshToken, String reg_channel, int checkTokenFlag, HttpCallback callback) {
		super("/auth/wx_verify_login");
		this.openId = openId;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.callback = callback;
		this.checkTokenFlag = checkTokenFlag;
		regChannel = reg_channel;
		includeImei = true;
		this.loginType = loginType;
		// Read once at construction from the YSDK_ZENVARIO_SWITCH setting (default false) and
		// sent as client_hope_switch 1 or 0.
		clientHopeSwitch = ConfigManager.getBoolean("YSDK_ZENVARIO_SWITCH", false) ? 1 : 0;

	}

	@Override
	public void onSuccess(int errCode, JsonWrapper jsonWrapper) {
		// Success and error both deliver a WxFirstLoginResponse. With a null callback the result
		// is dropped.
		BaseHttpResponse rsp = new WxFirstLoginResponse();
		rsp.setResult(errCode, jsonWrapper);
		if (callback != null) {
			callback.onResponse(rsp);
		}
	}

	@Override
	public void onFailure(int errCode, String errorInfo) {
		BaseHttpResponse rsp = new WxFirstLoginResponse();
		rsp.setError(errCode, errorInfo);
		if (callback != null) {
			callback.onResponse(rsp);
		}
	}

	@Override
	public String getRequestPath() {
		SdkConfig config = SdkConfig.getInstance();
		// Keys go out in this fixed order. Strings pass through UrlEncoder.encode and ints are
		// appended as is, so checkTokenFlag -1 becomes "isCheckATK=-1".
		StringBuilder reqTxt = new StringBuilder();
		reqTxt.append("?");
		reqTxt.append("channel").append("=");
		reqTxt.append(UrlEncoder.encode(config.h()));
		reqTxt.append("&");
		reqTxt.append("atk").append("=");
		reqTxt.append(UrlEncoder.encode(accessToken));
		reqTxt.append("&");
		reqTxt.append("offerid").append("=");
		reqTxt.append(UrlEncoder.encode(SdkConfig.getInstance().getOfferId()));
		reqTxt.append("&");
		reqTxt.append("rtk").append("=");
		reqTxt.append(UrlEncoder.encode(refreshToken));
		reqTxt.append("&");
		reqTxt.append("regChannel").append("=");
		reqTxt.append(UrlEncoder.encode(regChannel));
		reqTxt.append("&");
		reqTxt.append("isCheckATK").append("=");
		reqTxt.append(checkTokenFlag);
		reqTxt.append("&");
		reqTxt.append("loginType").append("=");
		reqTxt.append(loginType);

		// Nothing else in the query depends on this platform value, so the log line can move
		// without changing the request.
		String paltform = SdkUtils.getPlatformPair(ePlatform.WX);
		Logger2.d("final platform:" + paltform);
		reqTxt.append("&").append("platform").append("=").append(UrlEncoder.encode(paltform));
		reqTxt.append("&");
		reqTxt.append("client_hope_switch").append("=");
		reqTxt.append(UrlEncoder.encode(String.valueOf(clientHopeSwitch)));

		reqTxt.append("&");
		reqTxt.append("visitor_switch").append("=");
		reqTxt.append(UrlEncoder.encode(String.valueOf(visitorSwitch)));

		String extraParam = "";
		try {
			// openId is not in the query above; it only reaches this call.
			extraParam = buildParams(ePlatform.WX, openId);
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
			// Any failure here makes getRequestPath() return an empty string rather than a partial query.
			return "";
		}
		return getRequestUrl() + reqTxt.append(extraParam).toString();
	}
}
