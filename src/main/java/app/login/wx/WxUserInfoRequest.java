package app.login.wx;

import app.storage.Logger2;
import app.util2.UrlEncoder;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;
import app.util2.JsonWrapper;

/**
 *@Description: 获取微信用户信息的接口请求
 */

public class WxUserInfoRequest extends BaseHttpRequest  {
	public String accessToken = "";
	public String openId = "";
	public HttpCallback callback;

	/**
	 * openId comes first and accessToken second. Both are Strings, so swapped arguments still
	 * compile.
	 */
	public WxUserInfoRequest(String openId, String accessToken, HttpCallback callback) {
		super("/relation/wx_userinfo");
		this.openId = openId;
		this.accessToken = accessToken;
		this.callback = callback;
	}

	@Override
	public void onSuccess(int errCode, JsonWrapper jsonWrapper) {
		BaseHttpResponse rsp = new WxUserInfoResponse();
		rsp.setResult(errCode, jsonWrapper);
		if (callback!=null){
			callback.onResponse(rsp);
		}
	}

	@Override
	public void onFailure(int errCode, String errorInfo) {
		BaseHttpResponse rsp = new WxUserInfoResponse();
		rsp.setError(errCode, errorInfo);
		if (callback!=null){
			callback.onResponse(rsp);
		}
	}

	@Override
	public String getRequestPath() {
		String extraParam="";
		try {
			extraParam=buildParams(ePlatform.WX, openId);
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("YSDK_DOCTOR","获取URL通用参数异常");
			return "";
		}
		// Only atk is built here; openId reaches the request only through the call above. A
		// failure there returns an empty string.
		return getRequestUrl() + "?" + "atk" + "=" + UrlEncoder.encode(accessToken) + extraParam;
	}

}
