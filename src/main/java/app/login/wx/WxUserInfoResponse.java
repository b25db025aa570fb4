/*
 * Turns the user-info reply into a UserInfo. When ret is 0, it copies nickname, openid, gender,
 * picture, unionid, province, city and country into userInfo and stores it through
 * SdkUtils.saveWxUserInfo.
 */
package app.login.wx;

import app.api.UserInfo;
import app.report.SdkUtils;
import app.storage.Logger2;
import app.util.TextHelper;
import app.util2.JsonWrapper;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import org.json.JSONException;

/**
 *@Description: 获取微信用户信息请求的返回信息
 */

public class WxUserInfoResponse extends BaseHttpResponse {
	/**
	 * Created at construction, so toString() can read it even after an error reply.
	 */
	public UserInfo userInfo=new UserInfo() ;
	@Override
	public void parse(JsonWrapper jsonWrapper) {
		super.parseCommon(jsonWrapper);
		// userInfo is filled and saved only when ret is 0. Otherwise the raw JSON is logged.
		if (ret == 0){
			Logger2.warn("YSDK_USER_WX","parseWXUserInfoResponse");
			try {
				userInfo.nickName=jsonWrapper.getString("nickname");
				userInfo.openId=jsonWrapper.getString("openid");
				// Only sex "2" maps to 女; any other value, such as "1" or "0", maps to 男.
				userInfo.gender= "2".equals(jsonWrapper.getString("sex")) ? "女":"男";
				String xurl = jsonWrapper.getString("picture");
				userInfo.setPictureUrl(ePlatform.WX,xurl);
				if(jsonWrapper.has("unionid")){
					// Without unionid, userId keeps whatever value UserInfo starts with.
					userInfo.userId=jsonWrapper.getString("unionid");
				}
				userInfo.province=jsonWrapper.getString("province");
				userInfo.city=jsonWrapper.getString("city");
				// Cleared before the optional key is checked, so a missing country gives "".
				userInfo.country="";
				if(jsonWrapper.has("country")){
					userInfo.country=jsonWrapper.getString("country");
				}
				Logger2.info("YSDK_USER_WX",userInfo.toString());
				// Saving happens only after every required key was read; a missing key jumps to
				// the catch and nothing is saved.
				SdkUtils.saveWxUserInfo(userInfo);
			} catch (JSONException e) {
				Logger2.error("YSDK_USER_WX", TextHelper.newBuilder("JSONException : ").append(jsonWrapper.toString()).toString());
				e.printStackTrace();
			}
		}
		else {
			Logger2.warn("YSDK_USER_WX",jsonWrapper.toString());
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = TextHelper.newBuilder("WXUserInfoResponse json: ")
				.append(TextHelper.newBuilder("&userInfo=")
						.append(userInfo.toString())
						.toString());
		return super.toString() + sb.toString();
	}
}
