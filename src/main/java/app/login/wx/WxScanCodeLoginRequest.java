/*
 * Asks the server for WeChat scan-code login data. getRequestPath() builds the query from the app
 * id, scope and nonce given to the constructor, plus the common WX parameters. Both reply paths
 * wrap the outcome in a WxScanLoginResponse and pass it to the callback.
 */
package app.login.wx;

import app.storage.Logger2;
import app.util2.JsonWrapper;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

import java.net.URLEncoder;

/**
 *@Description: 扫码登陆
 */

public class WxScanCodeLoginRequest extends BaseHttpRequest {
	public String appId;
	public String scope;
	public String nonceStr;
	public HttpCallback callback;

	public WxScanCodeLoginRequest(String openappid, String scope, String noncestr, HttpCallback callback) {
		super("/auth/wx_scan_code_login");
		this.appId = openappid;
		this.scope = scope;
		this.nonceStr = noncestr;
		this.callback = callback;
		includeImei = true;

	}

	@Override
	public void onSuccess(int errCode, JsonWrapper jsonWrapper) {
		// Success and failure produce the same response type; a null callback means the response
		// is dropped.
		BaseHttpResponse rsp = new WxScanLoginResponse();
		rsp.setResult(errCode, jsonWrapper);
		if (callback!=null){
			callback.onResponse(rsp);
		}
	}

	@Override
	public void onFailure(int errCode, String errorInfo) {
		BaseHttpResponse rsp = new WxScanLoginResponse();
		rsp.setError(errCode, errorInfo);
		if (callback!=null){
			callback.onResponse(rsp);
		}	}

	@Override
	public String getRequestPath() {
		try {
			StringBuilder reqTxt=new StringBuilder();
			reqTxt.append("?");
			reqTxt.append("openappid").append("=");
			reqTxt.append(appId);
			reqTxt.append("&");
			reqTxt.append("scope").append("=");
			// Only scope passes through URLEncoder; openappid and noncestr are appended as given.
			reqTxt.append(URLEncoder.encode(scope, "UTF-8"));
			reqTxt.append("&");
			reqTxt.append("noncestr").append("=");
			reqTxt.append(nonceStr);

			Logger2.d(reqTxt.toString());
			// The common parameters are built with an empty openId and appended after noncestr.
			String extraParam=buildParams(ePlatform.WX, "");
			return getRequestUrl() + reqTxt.append(extraParam).toString();
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("YSDK_DOCTOR","获取URL通用参数异常");
			return "";
		}
	}
}
