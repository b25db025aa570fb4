package app.belvenix.net;

import android.text.TextUtils;

import app.belvenix.BelveNixManager;
import app.belvenix.BelveNixService;
import app.storage.Logger2;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d_2;
import com.tencent.ysdk.shell.framework.http.f_2;
import com.tencent.ysdk.shell.framework.http.h;

/**
 * The success and error paths both wrap the result in a MenuResponse, so the callback gets one
 * either way. A null callback drops the result.
 */
public class MenuRequest extends f_2 {

    public ePlatform platform;
    public String openId;
    public String accessToken;

    public h callback;

    public MenuRequest(ePlatform thePlatform, String theOpenId, String theAccessToken, h _callback) {
        super("/icon/myapp_game_assist_menu");
        platform = thePlatform;
        openId = theOpenId;
        accessToken = theAccessToken;
        callback = _callback;
    }

    @Override
    public void a(int ret, JsonWrapper jo) {

        MenuResponse regReponse = new MenuResponse();
        regReponse.a(ret, jo);
        if (callback != null) {
            callback.a(regReponse);
        }
    }

    @Override
    public void a(int ret, String errMsg) {
        MenuResponse regReponse = new MenuResponse();
        regReponse.a(ret, errMsg);
        if (callback != null) {
            callback.a(regReponse);
        }
    }

    /**
     * Query order is cmd, pkg_name, access_token, icon_version, openappid, pf, then the common
     * parameters from b(). For example:
     * cmd=get_game_menu&pkg_name=x&access_token=t&icon_version=v&openappid=n&pf=p...
     */
    @Override
    public String d() {

        StringBuilder urlBuilder = new StringBuilder();

        // 请求ID
        urlBuilder.append("cmd").append("=").append("get_game_menu").append("&");

        // 包名
        urlBuilder.append("pkg_name").append("=").append(UrlEncoder.encodeOrEmpty(d_2.m().g().getPackageName())).append("&");

        // accessToken
        String encodedToken = UrlEncoder.encodeOrEmpty(this.accessToken);
        urlBuilder.append("access_token").append("=").append(encodedToken).append("&");

        // 当前图标版本
        urlBuilder.append("icon_version").append("=");

        // icon_version is empty when the service is not registered, and the value is appended
        // without URL encoding.
        BelveNixService iconService = BelveNixManager.getInstance().getIconService();
        if (null != iconService) {
            urlBuilder.append(iconService.getIconVersion());
        } else {
            urlBuilder.append("");
        }
        urlBuilder.append("&");

        // openappid
        urlBuilder.append("openappid").append("=").append(d_2.m().q());
        urlBuilder.append("&").append("pf").append("=").append(this.platform.val());

        // 日志中隐藏 accessToken
        String logUrl = urlBuilder.toString();
        // The encoded token is masked because that is the form present in the string. An empty
        // token is skipped, since replace("") would insert "***" between every character.
        Logger2.d(TextUtils.isEmpty(encodedToken) ? logUrl : logUrl.replace(encodedToken, "***"));

        String tmpStr;
        try {
            // The logged URL excludes these common parameters. If building them throws, "" is
            // returned instead of a URL.
            tmpStr = urlBuilder.append(b(platform, openId)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.errorWithTag("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return a() + "?" + tmpStr;
    }
}
