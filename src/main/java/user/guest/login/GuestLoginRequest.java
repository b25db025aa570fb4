/*
 * Sends the guest login check and passes its outcome to a callback. getRequestPath builds the
 * query from channel and offerid (from SdkConfig), the device id (from StatManager), regChannel,
 * an optional openid, an empty mac, the platform pair for ePlatform.Guest, client_hope_switch and
 * visitor_switch. It then adds the common parameters from buildParams and puts getRequestUrl() in
 * front. onSuccess and onFailure both wrap the outcome in a GuestLoginResponse, so the callback
 * sees one response type either way.
 */
package user.guest.login;

import android.content.Context;

import app.storage.Logger2;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;
import app.report.SdkUtils;
import app.report2.StatManager;
import base.device.DeviceInfo2;
import app.util.TextHelper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

import java.util.Map;

/**
 * 访客登录校验请求，拼接请求 URL
 */

public class GuestLoginRequest extends BaseHttpRequest {

    public HttpCallback mCallback = null;  //请求接口返回
    public String openId = "";   //open_id
    public String regChannel = ""; //regChannel 注册渠道
    /**
     * Starts at -1 and is sent as visitor_switch. This class never changes it, so a caller must
     * set it before the path is built.
     */
    public int visitorSwitch = -1; //visitor_switch 参数

    public GuestLoginRequest(String openId, String regChannel,
                             HttpCallback callback) {
        // Guest verification endpoint path, resolved against the base returned by getRequestUrl() in getRequestPath().
        super("/auth/guest_verify_login");
        this.openId = openId;

        this.regChannel = regChannel;
        mCallback = callback;
        // Sets the inherited flag includeImei for this request; the QQ check request sets it the same way.
        includeImei = true;
    }

    @Override
    public void onSuccess(int flag, JsonWrapper data) {
        // A null callback drops the response without notice; the same holds in onFailure.
        BaseHttpResponse response = new GuestLoginResponse();
        response.setResult(flag, data);
        if (mCallback != null) {
            mCallback.onResponse(response);
        }
    }

    @Override
    public void onFailure(int flag, String msg) {
        BaseHttpResponse response = new GuestLoginResponse();
        response.setError(flag, msg);
        if (mCallback != null) {
            mCallback.onResponse(response);
        }
    }

    /**
     * 拼接请求 URL
     */
    @Override
    public String getRequestPath() {
        SdkConfig oss = SdkConfig.getInstance();
        // Starts the query with ?, channel and =. Each later parameter follows as &key= with a
        // URL-encoded value, so an empty value still shows up as key=.
        StringBuilder url = TextHelper.newBuilderThree("?", "channel", "=");
        url.append(UrlEncoder.encode(oss.h()))
                .append("&")
                .append("offerid")
                .append("=")
                .append(UrlEncoder.encode(oss.o()));
        url.append("&")
                .append("deviceid")
                .append("=")
                .append(UrlEncoder.encode(StatManager.getInstance().getImei()));
        url.append("&")
                .append("regChannel")
                .append("=")
                .append(UrlEncoder.encode(regChannel));

        // openid is added only when SdkUtils.isBlank says openId is not blank. A guest with no id
        // yet is sent without the key, while every other key is always present.
        if (!SdkUtils.isBlank(openId)) {
            TextHelper.appendThree(url, "&", "openid", "=");
            url.append(UrlEncoder.encode(openId));
        }

        // MAC 固定为空
        Context context = SdkConfig.getInstance().getContext();
        Map deviceInfo = DeviceInfo2.info;
        String mac = "";
        // mac is always the empty string at this point, so the query carries mac= with nothing
        // after it.
        if (SdkUtils.isBlank(mac))
            mac = "";

        url.append("&")
                .append("mac")
                .append("=")
                .append(UrlEncoder.encode(mac));

        ePlatform platform = ePlatform.Guest;
        //访客登录的 platform 直接用 Guest 表示
        String pf = SdkUtils.getPlatformPair(platform);
        Logger2.debug("final platform:" + pf);
        url.append("&")
                .append("platform")
                .append("=")
                .append(UrlEncoder.encode(pf));

        //防沉迷开关
        boolean isSpecialOfferId = com.tencent.ysdk.shell.framework.config.ConfigManager.getBoolean(
                "YSDK_ZENVARIO_SWITCH", false);
        // client_hope_switch is "1" when YSDK_ZENVARIO_SWITCH is on and "0" otherwise.
        String clientHopeSwitch = isSpecialOfferId ? "1" : "0";
        url.append("&").append("client_hope_switch").append("=").append(
                UrlEncoder.encode(clientHopeSwitch));
        //访客开关
        url.append("&").append("visitor_switch").append("=").append(
                UrlEncoder.encode(String.valueOf(visitorSwitch)));
        // If buildParams throws, the method returns an empty string instead of a partial URL and
        // logs the failure under YSDK_DOCTOR.
        String paramStr;
        try {
            paramStr = buildParams(platform, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        // This log covers only the request's own parameters, because the common parameters are
        // appended after it.
        Logger2.debug(url.toString());
        url.append(paramStr);
        // Example shape: base URL B gives
        // B?channel=..&offerid=..&deviceid=..&regChannel=..&mac=&platform=..&client_hope_switch=0&visitor_switch=-1
        // followed by the buildParams text.
        return getRequestUrl() + url.toString();
    }

}
