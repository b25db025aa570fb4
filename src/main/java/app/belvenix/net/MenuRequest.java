/*
 * Builds the query for the icon menu endpoint and reports both the success and failure outcomes to
 * one callback as a MenuResponse. The constructor fixes the endpoint path and stores the platform,
 * openId and token. getRequestPath assembles the query, fetching the current icon version through
 * BelveNixManager. It logs the query with the token masked, then appends the common parameters
 * built from platform and openId.
 */
package app.belvenix.net;

import android.text.TextUtils;

import app.belvenix.BelveNixManager;
import app.belvenix.BelveNixService;
import app.storage.Logger2;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

public class MenuRequest extends BaseHttpRequest {

    public ePlatform platform;
    public String openId;
    public String accessToken;

    public HttpCallback callback;

    public MenuRequest(ePlatform thePlatform, String theOpenId, String theAccessToken, HttpCallback _callback) {
        super("/icon/myapp_game_assist_menu");
        platform = thePlatform;
        openId = theOpenId;
        accessToken = theAccessToken;
        callback = _callback;
    }

    @Override
    public void onSuccess(int ret, JsonWrapper jo) {

        // The parsed response is passed to the callback even when ret is nonzero, so the callback
        // must check ret itself.
        MenuResponse regReponse = new MenuResponse();
        regReponse.setResult(ret, jo);
        // With no callback the response is dropped.
        if (callback != null) {
            callback.onResponse(regReponse);
        }
    }

    @Override
    public void onFailure(int ret, String errMsg) {
        // A failure produces a response through setError instead of parsing, so its menuItems list
        // stays empty.
        MenuResponse regReponse = new MenuResponse();
        regReponse.setError(ret, errMsg);
        if (callback != null) {
            callback.onResponse(regReponse);
        }
    }

    /**
     * Query order is cmd, pkg_name, access_token, icon_version, openappid, pf, then the common
     * parameters from buildParams(). For example:
     * cmd=get_game_menu&pkg_name=x&access_token=t&icon_version=v&openappid=n&pf=p...
     */
    @Override
    public String getRequestPath() {

        StringBuilder urlBuilder = new StringBuilder();

        // 请求ID
        urlBuilder.append("cmd").append("=").append("get_game_menu").append("&");

        // 包名
        urlBuilder.append("pkg_name").append("=").append(UrlEncoder.encode(SdkConfig.getInstance().getContext().getPackageName())).append("&");

        // accessToken
        String encodedToken = UrlEncoder.encode(this.accessToken);
        urlBuilder.append("access_token").append("=").append(encodedToken).append("&");

        // 当前图标版本
        urlBuilder.append("icon_version").append("=");

        // When the service is not registered, icon_version is sent with an empty value rather than
        // left out.
        BelveNixService iconService = BelveNixManager.getInstance().getIconService();
        if (null != iconService) {
            urlBuilder.append(iconService.getIconVersion());
        } else {
            urlBuilder.append("");
        }
        urlBuilder.append("&");

        // openappid
        urlBuilder.append("openappid").append("=").append(SdkConfig.getInstance().getQqAppId());
        // No trailing "&" follows pf here, so it comes down to buildParams whether the common
        // parameters join cleanly.
        urlBuilder.append("&").append("pf").append("=").append(this.platform.val());

        // 日志中隐藏 accessToken
        String logUrl = urlBuilder.toString();
        // Every occurrence of the encoded token is masked in the log only; the query built for the
        // request keeps the real token. An empty token needs no masking.
        Logger2.d(TextUtils.isEmpty(encodedToken) ? logUrl : logUrl.replace(encodedToken, "***"));

        String tmpStr;
        try {
            // The common parameters are added after the masked log, so they never appear in that
            // log line.
            tmpStr = urlBuilder.append(buildParams(platform, openId)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.errorWithTag("YSDK_DOCTOR", "获取URL通用参数异常");
            // On failure the method returns an empty string instead of a partial URL.
            return "";
        }
        return getRequestUrl() + "?" + tmpStr;
    }
}
