package user.guest.login;

import android.content.Context;

import app.log.Logger2;
import app.net.JsonWrapper;
import app.net.UrlEncoder;
import app.report.SdkUtils;
import app.report2.StatManager;
import app.device.DeviceInfo2;
import app.util.TextHelper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d_2;
import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.g_2;
import com.tencent.ysdk.shell.framework.k.h;

import java.util.Map;

/**
 * 访客登录校验请求，拼接请求 URL
 */

public class GuestLoginRequest extends f_2 {

    public h mCallback = null;  //请求接口返回
    public String openId = "";   //open_id
    public String regChannel = ""; //regChannel 注册渠道
    public int visitorSwitch = -1; //visitor_switch 参数

    public GuestLoginRequest(String openId, String regChannel,
                             h callback) {
        // Guest verification endpoint path, resolved against the base returned by a() in d().
        super("/auth/guest_verify_login");
        this.openId = openId;

        this.regChannel = regChannel;
        mCallback = callback;
        // Sets the inherited flag e for this request; the QQ check request sets it the same way.
        e = true;
    }

    /**
     * Success and failure both go through a new GuestLoginResponse, so the callback always
     * receives one response type.
     */
    @Override
    public void a(int flag, JsonWrapper data) {
        g_2 response = new GuestLoginResponse();
        response.a(flag, data);
        if (mCallback != null) {
            mCallback.a(response);
        }
    }

    @Override
    public void a(int flag, String msg) {
        g_2 response = new GuestLoginResponse();
        response.a(flag, msg);
        if (mCallback != null) {
            mCallback.a(response);
        }
    }

    /**
     * 拼接请求 URL
     */
    @Override
    public String d() {
        d_2 oss = d_2.m();
        // Query starts as "?channel=", so every later parameter is joined with "&".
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

        // openid is sent only when non-blank; a first-time guest login omits it entirely.
        if (!SdkUtils.isBlank(openId)) {
            TextHelper.appendThree(url, "&", "openid", "=");
            url.append(UrlEncoder.encode(openId));
        }

        // MAC 固定为空
        Context context = d_2.m().g();
        Map deviceInfo = DeviceInfo2.infoMap;
        // The MAC parameter is always sent as an empty value; context and deviceInfo are not read
        // here.
        String mac = "";
        if (SdkUtils.isBlank(mac))
            mac = "";

        url.append("&")
                .append("mac")
                .append("=")
                .append(UrlEncoder.encode(mac));

        // Guest login always reports the Guest platform, whatever platform the app otherwise uses.
        ePlatform platform = ePlatform.Guest;
        //访客登录的 platform 直接用 Guest 表示
        String pf = SdkUtils.getPlatformPair(platform);
        Logger2.debug("final platform:" + pf);
        url.append("&")
                .append("platform")
                .append("=")
                .append(UrlEncoder.encode(pf));

        //防沉迷开关
        boolean isSpecialOfferId = com.tencent.ysdk.shell.framework.g.a_2.a(
                "YSDK_ZENVARIO_SWITCH", false);
        // client_hope_switch is "1" when YSDK_ZENVARIO_SWITCH is on and "0" otherwise.
        String clientHopeSwitch = isSpecialOfferId ? "1" : "0";
        url.append("&").append("client_hope_switch").append("=").append(
                UrlEncoder.encode(clientHopeSwitch));
        //访客开关
        url.append("&").append("visitor_switch").append("=").append(
                UrlEncoder.encode(String.valueOf(visitorSwitch)));
        String paramStr;
        try {
            paramStr = b(platform, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common parameters cannot be built, an empty URL is returned instead of a
            // partial one.
            return "";
        }
        Logger2.debug(url.toString());
        // Common parameters go last; the debug log above shows the URL without them.
        url.append(paramStr);
        return a() + url.toString();
    }

}
