package app.login.wx;

import app.storage.Logger2;
import app.util2.JsonWrapper;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.http.f_2;
import com.tencent.ysdk.shell.framework.http.g_2;
import com.tencent.ysdk.shell.framework.http.h;

import java.net.URLEncoder;

/**
 *@Description: 扫码登陆
 */

public class WxScanCodeLoginRequest extends f_2 {
	public String appId;
	public String scope;
	public String nonceStr;
	public h callback;

	/**
	 * openappid is stored as appId and sent back under its original key.
	 */
	public WxScanCodeLoginRequest(String openappid, String scope, String noncestr, h callback) {
		super("/auth/wx_scan_code_login");
		this.appId = openappid;
		this.scope = scope;
		this.nonceStr = noncestr;
		this.callback = callback;
		e = true;

	}

	@Override
	public void a(int errCode, JsonWrapper jsonWrapper) {
		g_2 rsp = new WxScanLoginResponse();
		rsp.a(errCode, jsonWrapper);
		if (callback!=null){
			callback.a(rsp);
		}
	}

	@Override
	public void a(int errCode, String errorInfo) {
		g_2 rsp = new WxScanLoginResponse();
		rsp.a(errCode, errorInfo);
		if (callback!=null){
			callback.a(rsp);
		}	}

	@Override
	public String d() {
		// One try covers both the encoding and the extra parameters, so either failure returns an
		// empty string.
		try {
			StringBuilder reqTxt=new StringBuilder();
			reqTxt.append("?");
			reqTxt.append("openappid").append("=");
			reqTxt.append(appId);
			reqTxt.append("&");
			reqTxt.append("scope").append("=");
			// Only scope is URL-encoded, with a space becoming "+" (for example "a b" gives
			// "a+b"). A null scope throws and is caught below.
			reqTxt.append(URLEncoder.encode(scope, "UTF-8"));
			reqTxt.append("&");
			reqTxt.append("noncestr").append("=");
			reqTxt.append(nonceStr);

			Logger2.d(reqTxt.toString());
			String extraParam=b(ePlatform.WX, "");
			return a() + reqTxt.append(extraParam).toString();
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("YSDK_DOCTOR","获取URL通用参数异常");
			return "";
		}
	}
}
