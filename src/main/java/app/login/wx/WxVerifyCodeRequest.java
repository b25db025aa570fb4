package app.login.wx;

import app.report.SdkUtils;
import app.storage.Logger2;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d_2;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.tencent.ysdk.shell.framework.http.f_2;
import com.tencent.ysdk.shell.framework.http.g_2;
import com.tencent.ysdk.shell.framework.http.h;

/**
 *@Description: 验证登陆wxcode信息的接口请求
 */

public class WxVerifyCodeRequest extends f_2 {
	public String code="";
	public int loginType = -1;
	public h callback;
	public int clientHopeSwitch;


	public WxVerifyCodeRequest(String code, int loginType, h callback) {
		super("/auth/wx_verify_code");
		this.code = code;
		this.callback = callback;
		e = true;
		this.loginType = loginType;
		// As in the verify-login request, this is read once here and sent as 1 when the
		// YSDK_ZENVARIO_SWITCH setting is on, else 0.
		clientHopeSwitch = a_2.a("YSDK_ZENVARIO_SWITCH", false) ? 1 : 0;

	}

	@Override
	public void a(int errCode, JsonWrapper jsonWrapper) {
		// Responses are parsed as WxFirstLoginResponse, the same type the verify-login request
		// delivers.
		g_2 rsp = new WxFirstLoginResponse();
		rsp.a(errCode, jsonWrapper);
		if (callback!=null){
			callback.a(rsp);
		}
	}

	@Override
	public void a(int errCode, String errorInfo) {
		g_2 rsp = new WxFirstLoginResponse();
		rsp.a(errCode, errorInfo);
		if (callback!=null){
			callback.a(rsp);
		}
	}

	@Override
	public String d() {
		d_2 config=d_2.m();
		StringBuilder reqTxt=new StringBuilder();
		reqTxt.append("?");
		reqTxt.append("channel").append("=");
		reqTxt.append(config.h());
		reqTxt.append("&");
		reqTxt.append("code").append("=");
		reqTxt.append(code);
		reqTxt.append("&");
		reqTxt.append("offerid").append("=");
		reqTxt.append(d_2.m().o());
		reqTxt.append("&");
		reqTxt.append("loginType").append("=");
		reqTxt.append(loginType);

		String paltform = SdkUtils.getPlatformPair(ePlatform.WX);
		Logger2.d("final platform:" + paltform);
		reqTxt.append("&").append("platform").append("=").append(UrlEncoder.encodeOrEmpty(paltform));
		reqTxt.append("&");
		reqTxt.append("client_hope_switch").append("=");
		reqTxt.append(UrlEncoder.encodeOrEmpty(String.valueOf(clientHopeSwitch)));

		// This is logged before the extra parameters are appended, so it shows only the keys built
		// above.
		Logger2.d(reqTxt.toString());
		String extraParam="";
		try {
			// The second argument is empty here, whereas the verify-login request passes its
			// authCode.
			extraParam=b(ePlatform.WX, "");
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("YSDK_DOCTOR","获取URL通用参数异常");
			// A failure yields an empty string, not a partial query.
			return "";
		}
		return a() + reqTxt.append(extraParam).toString();
	}


}
