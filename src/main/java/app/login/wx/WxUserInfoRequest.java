package app.login.wx;

import app.storage.Logger2;
import app.util2.UrlEncoder;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.http.f_2;
import com.tencent.ysdk.shell.framework.http.g_2;
import com.tencent.ysdk.shell.framework.http.h;
import app.util2.JsonWrapper;

/**
 *@Description: 获取微信用户信息的接口请求
 */

public class WxUserInfoRequest extends f_2  {
	public String accessToken = "";
	public String refreshToken = "";
	public h callback;

	/**
	 * refreshToken comes first and accessToken second. Both are Strings, so swapped arguments
	 * still compile.
	 */
	public WxUserInfoRequest(String refreshToken, String accessToken, h callback) {
		super("/relation/wx_userinfo");
		this.refreshToken = refreshToken;
		this.accessToken = accessToken;
		this.callback = callback;
	}

	@Override
	public void a(int errCode, JsonWrapper jsonWrapper) {
		g_2 rsp = new WxUserInfoResponse();
		rsp.a(errCode, jsonWrapper);
		if (callback!=null){
			callback.a(rsp);
		}
	}

	@Override
	public void a(int errCode, String errorInfo) {
		g_2 rsp = new WxUserInfoResponse();
		rsp.a(errCode, errorInfo);
		if (callback!=null){
			callback.a(rsp);
		}
	}

	@Override
	public String d() {
		String extraParam="";
		try {
			extraParam=b(ePlatform.WX, refreshToken);
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("YSDK_DOCTOR","获取URL通用参数异常");
			return "";
		}
		// Only atk is built here; refreshToken reaches the request only through the call above. A
		// failure there returns an empty string.
		return a() + "?" + "atk" + "=" + UrlEncoder.encodeOrEmpty(accessToken) + extraParam;
	}

}
