/*
 * Sends the QQ login check to /auth/qq_verify_login, using the tokens in a QQUserLoginInfo, and
 * reports the outcome to the callback as a QQUserCheckResponse on both success and failure. The
 * constructor fixes client_hope_switch from config at that moment. getRequestPath then builds a
 * query from channel, offerid, atk, ptk, regChannel, two check flags, loginType, platform and the
 * two switches, and appends the common parameters for the login's open_id.
 */
package user.qq.info;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

import app.api.qq.QQUserLoginInfo;
import app.storage.Logger2;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;
import app.report.SdkUtils;
import app.util.TextHelper;

/**
 * QQ 登录校验请求，拼接请求 URL
 */
public class QQUserCheckRequest extends BaseHttpRequest {

    public HttpCallback callback;
    public QQUserLoginInfo loginInfo;

    public int loginType = -1; //登录类型
    /**
     * Starts at -1 and is never set in this class; a caller changes it before the path is built.
     */
    public int visitorSwitch = -1; //visitor_switch 参数
    /**
     * Read once in the constructor: 1 when YSDK_ZENVARIO_SWITCH is on and 0 otherwise. A later
     * config change does not affect a request that already exists.
     */
    public int clientHopeSwitch;

    public QQUserCheckRequest(int loginType, QQUserLoginInfo loginInfo,
                              HttpCallback callback) {
        super("/auth/qq_verify_login");
        this.loginInfo = loginInfo;
        this.callback = callback;
        includeImei = true;
        this.loginType = loginType;
        boolean isSpecialOfferId = com.tencent.ysdk.shell.framework.config.ConfigManager.getBoolean(
                "YSDK_ZENVARIO_SWITCH", false);
        String clientHopeSwitchTmp = isSpecialOfferId ? "1" : "0";
        // The string is always "1" or "0", so this parse cannot throw.
        clientHopeSwitch = Integer.parseInt(clientHopeSwitchTmp);
    }

    @Override
    public void onSuccess(int flag, JsonWrapper data) {
        BaseHttpResponse response = new QQUserCheckResponse();
        response.setResult(flag, data);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public void onFailure(int flag, String msg) {
        BaseHttpResponse response = new QQUserCheckResponse();
        response.setError(flag, msg);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public String getRequestPath() {
        SdkConfig oss = SdkConfig.getInstance();
        StringBuilder url = TextHelper.newBuilderThree("?", "channel", "=");

        url.append(UrlEncoder.encode(oss.h()))
                .append("&")
                .append("offerid")
                .append("=")
                .append(UrlEncoder.encode(oss.o()));

        TextHelper.appendThree(url, "&", "atk", "=");
        // loginInfo must be non-null here. Its tokens default to empty strings, which are sent as
        // empty values.
        url.append(UrlEncoder.encode(loginInfo.accessToken));

        url.append("&")
                .append("ptk")
                .append("=")
                .append(UrlEncoder.encode(loginInfo.payToken));

        url.append("&")
                .append("regChannel")
                .append("=")
                .append(
                        UrlEncoder.encode(loginInfo.getRegChannel()));

        // The value for isCheckATK comes from the next call. After the two appendFour calls the
        // text reads &isCheckATK=1&isCheckPTK=1&loginType=, and loginType follows, giving for
        // example loginType=2.
        url.append("&").append("isCheckATK").append("=");

        TextHelper.appendFour(url, "1", "&", "isCheckPTK", "=");
        TextHelper.appendFour(url, "1", "&", "loginType", "=");
        url.append(loginType);

        ePlatform platform = ePlatform.QQ;
        String pf = SdkUtils.getPlatformPair(platform);
        Logger2.debug("final platform:" + pf);
        url.append("&")
                .append("platform")
                .append("=")
                .append(UrlEncoder.encode(pf));

        //防沉迷开关
        url.append("&").append("client_hope_switch").append("=").append(
                UrlEncoder.encode(String.valueOf(clientHopeSwitch)));

        //访客的开关
        url.append("&").append("visitor_switch").append("=").append(
                UrlEncoder.encode(String.valueOf(visitorSwitch)));

        String paramStr = "";
        try {
            // The common parameters are keyed to the login's open_id. If buildParams throws, an
            // empty path is returned instead of a partial URL.
            paramStr = buildParams(platform, loginInfo.open_id);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        url.append(paramStr);
        return getRequestUrl() + url.toString();
    }


}
