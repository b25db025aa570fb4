/*
 * Sends a request to /msg/clean_badges to clear the badge for one target. getRequestPath builds
 * the query from the platform-specific app id, the encoded token and the target, then appends the
 * common parameters from buildParams, returning an empty string if those cannot be built. The
 * success and failure callbacks only log the outcome.
 */
package ui.icon.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;

import app.util2.JsonWrapper;
import app.util2.UrlEncoder;
import app.storage.Logger2;

public class CleanBadgesRequest extends BaseHttpRequest {
    public final String appId;
    public final String accessToken;
    public final ePlatform platform;
    public final String target;

    public CleanBadgesRequest(String appid, String accessToken, ePlatform platform, String target) {
        super("/msg/clean_badges");

        this.appId = appid;
        this.accessToken = accessToken;
        this.target = target;
        this.platform = platform;
    }

    @Override
    public String getRequestPath() {
        StringBuilder sb = new StringBuilder();
        sb.append("&").append("appid").append("=");
        // The appid parameter comes from SdkConfig (getWxAppId for ePlatform.WX, getQqAppId
        // otherwise), while the appId field is passed only to buildParams.
        sb.append(platform == ePlatform.WX ? SdkConfig.getInstance().getWxAppId() : SdkConfig.getInstance().getQqAppId());
        sb.append("&").append("access_token").append("=").append(UrlEncoder.encode(accessToken));
        // target is appended without URL encoding, so it must already be query-safe.
        sb.append("&").append("target").append("=").append(target);

        // 日志中不输出 access_token
        Logger2.debug(sb.toString().replaceAll("access_token=[^&]*", "access_token=***"));

        try {
            sb.append(buildParams(platform, appId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.severe("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return getRequestUrl() + "?" + sb.toString();
    }

    @Override
    public void onSuccess(int reporetCode, JsonWrapper response) {
        Logger2.debug("清除红点成功 target = " + target);
    }

    @Override
    public void onFailure(int errorCode, String desc) {
        Logger2.error("清除红点失败 target = " + target + " err = " + desc);
    }
}
