/*
 * Sends a WeChat authorization code to the server for verification. The constructor captures the
 * code, the login type and a config switch, and getRequestPath() builds the query from them in a
 * fixed order. Both reply paths hand a WxFirstLoginResponse to the callback, so code logins share
 * the response type used by token verification. If the common WX parameters can't be built, the
 * path is an empty string.
 */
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
 *@Description: 验证登陆wxcode信息的接口请求
 */

public class WxVerifyCodeRequest extends BaseHttpRequest {
	public String code="";
	/**
	 * Sent as a plain int, so the -1 default would appear as loginType=-1; the constructor always
	 * overwrites it.
	 */
	public int loginType = -1;
	public HttpCallback callback;
	public int clientHopeSwitch;


	public WxVerifyCodeRequest(String code, int loginType, HttpCallback callback) {
		super("/auth/wx_verify_code");
		this.code = code;
		this.callback = callback;
		includeImei = true;
		this.loginType = loginType;
		// As in the verify-login request, this is read once here and sent as 1 when the
		// YSDK_ZENVARIO_SWITCH setting is on, else 0.
		clientHopeSwitch = ConfigManager.getBoolean("YSDK_ZENVARIO_SWITCH", false) ? 1 : 0;

	}

	@Override
	public void onSuccess(int errCode, JsonWrapper jsonWrapper) {
		// Success and failure build the same response type, so the callback receives one type for
		// both outcomes; a null callback means it is dropped.
		BaseHttpResponse rsp = new WxFirstLoginResponse();
		rsp.setResult(errCode, jsonWrapper);
		if (callback!=null){
			callback.onResponse(rsp);
		}
	}

	@Override
	public void onFailure(int errCode, String errorInfo) {
		BaseHttpResponse rsp = new WxFirstLoginResponse();
		rsp.setError(errCode, errorInfo);
		if (callback!=null){
			callback.onResponse(rsp);
		}
	}

	@Override
	public String getRequestPath() {
		SdkConfig config=SdkConfig.getInstance();
		StringBuilder reqTxt=new StringBuilder();
		reqTxt.append("?");
		reqTxt.append("channel").append("=");
		reqTxt.append(config.h());
		reqTxt.append("&");
		reqTxt.append("code").append("=");
		// code and loginType are appended as given; only platform and client_hope_switch below
		// pass through UrlEncoder.
		reqTxt.append(code);
		reqTxt.append("&");
		reqTxt.append("offerid").append("=");
		reqTxt.append(SdkConfig.getInstance().getOfferId());
		reqTxt.append("&");
		reqTxt.append("loginType").append("=");
		reqTxt.append(loginType);

		// The platform pair comes from SdkUtils and is logged before it is encoded into the query.
		String paltform = SdkUtils.getPlatformPair(ePlatform.WX);
		Logger2.d("final platform:" + paltform);
		reqTxt.append("&").append("platform").append("=").append(UrlEncoder.encode(paltform));
		reqTxt.append("&");
		reqTxt.append("client_hope_switch").append("=");
		reqTxt.append(UrlEncoder.encode(String.valueOf(clientHopeSwitch)));

		Logger2.d(reqTxt.toString());
		String extraParam="";
		try {
			// The openId is empty here: the code's user is known only from the reply.
			extraParam=buildParams(ePlatform.WX, "");
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("YSDK_DOCTOR","获取URL通用参数异常");
			return "";
		}
		// The common parameters follow client_hope_switch directly, giving the request URL, then
		// this query, then extraParam.
		return getRequestUrl() + reqTxt.append(extraParam).toString();
	}


}
