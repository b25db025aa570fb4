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
 *@Description: 验证accesstoken有效性，并登陆游戏的请求
 */

public class WxVerifyLoginRequest extends f_2 {

	public String accessToken = "";
	public String refreshToken = "";
	public String authCode = "";
	public String regChannel = "";
	public int checkTokenFlag = -1;
	public int loginType = -1;
	public h callback;
	public int clientHopeSwitch;
	/**
	 * No constructor argument sets this, so it is sent as -1 unless a caller assigns the field
	 * before d() builds the query.
	 */
	public int visitorSwitch = -1;

	public WxVerifyLoginRequest(int loginType, String authCode, String accessToken, String refreshToken, String reg_channel, int checkTokenFlag, h callback) {
		super("/auth/wx_verify_login");
		this.authCode = authCode;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.callback = callback;
		this.checkTokenFlag = checkTokenFlag;
		regChannel = reg_channel;
		e = true;
		this.loginType = loginType;
		// Read once at construction from the YSDK_ZENVARIO_SWITCH setting (default false) and
		// sent as client_hope_switch 1 or 0.
		clientHopeSwitch = a_2.a("YSDK_ZENVARIO_SWITCH", false) ? 1 : 0;

	}

	@Override
	public void a(int errCode, JsonWrapper jsonWrapper) {
		// Success and error both deliver a WxFirstLoginResponse. With a null callback the result
		// is dropped.
		g_2 rsp = new WxFirstLoginResponse();
		rsp.a(errCode, jsonWrapper);
		if (callback != null) {
			callback.a(rsp);
		}
	}

	@Override
	public void a(int errCode, String errorInfo) {
		g_2 rsp = new WxFirstLoginResponse();
		rsp.a(errCode, errorInfo);
		if (callback != null) {
			callback.a(rsp);
		}
	}

	@Override
	public String d() {
		d_2 config = d_2.m();
		// Keys go out in this fixed order. Strings pass through encodeOrEmpty and ints are
		// appended as is, so checkTokenFlag -1 becomes "isCheckATK=-1".
		StringBuilder reqTxt = new StringBuilder();
		reqTxt.append("?");
		reqTxt.append("channel").append("=");
		reqTxt.append(UrlEncoder.encodeOrEmpty(config.h()));
		reqTxt.append("&");
		reqTxt.append("atk").append("=");
		reqTxt.append(UrlEncoder.encodeOrEmpty(accessToken));
		reqTxt.append("&");
		reqTxt.append("offerid").append("=");
		reqTxt.append(UrlEncoder.encodeOrEmpty(d_2.m().o()));
		reqTxt.append("&");
		reqTxt.append("rtk").append("=");
		reqTxt.append(UrlEncoder.encodeOrEmpty(refreshToken));
		reqTxt.append("&");
		reqTxt.append("regChannel").append("=");
		reqTxt.append(UrlEncoder.encodeOrEmpty(regChannel));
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
		reqTxt.append("&").append("platform").append("=").append(UrlEncoder.encodeOrEmpty(paltform));
		reqTxt.append("&");
		reqTxt.append("client_hope_switch").append("=");
		reqTxt.append(UrlEncoder.encodeOrEmpty(String.valueOf(clientHopeSwitch)));

		reqTxt.append("&");
		reqTxt.append("visitor_switch").append("=");
		reqTxt.append(UrlEncoder.encodeOrEmpty(String.valueOf(visitorSwitch)));

		String extraParam = "";
		try {
			// authCode is not in the query above; it only reaches this call.
			extraParam = b(ePlatform.WX, authCode);
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
			// Any failure here makes d() return an empty string rather than a partial query.
			return "";
		}
		return a() + reqTxt.append(extraParam).toString();
	}
}
