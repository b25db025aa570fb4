/*
 * Requests the floating menu configuration from /icon/myapp_game_assist_menu with cmd=get_menu.
 * getRequestPath assembles package name, access token, icon version, menu tag, app id and platform
 * value, then adds buildParams(platform, signKey), returning an empty string if that fails.
 * Success and failure are both wrapped in a new MenuStaticInfoResponse and handed to the callback,
 * so the caller handles either outcome in one place.
 */
package ui.icon.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

import app.config.ConfigManager;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;
import app.storage.Logger2;

public class GameAssistMenuRequest extends BaseHttpRequest {
    public HttpCallback callback;
    public String accessToken;
    public ePlatform platform;
    public String signKey;
    public String menuTag;

    public GameAssistMenuRequest(ePlatform platform,
                                 String signKey,
                                 String accessToken,
                                 String openid,
                                 HttpCallback callback) {
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.signKey = signKey;
        this.accessToken = accessToken;
        // menuTag starts out null and is public, so a caller that wants a tag sets it before the
        // path is built.
        this.menuTag = null;
        this.callback = callback;
    }

    @Override
    public String getRequestPath() {
        StringBuilder sb = new StringBuilder();
        sb.append("cmd").append("=").append("get_menu");
        sb.append("&").append("pkg_name").append("=").append(UrlEncoder.encode(SdkConfig.getInstance().getContext().getPackageName()));
        sb.append("&").append("access_token").append("=").append(UrlEncoder.encode(accessToken));
        sb.append("&").append("icon_version").append("=").append(ConfigManager.getInstance().getIconVersion());
        sb.append("&").append("menu_tag").append("=").append(UrlEncoder.encode(menuTag));
        // openappid always takes the QQ app id, whatever the platform.
        sb.append("&").append("openappid").append("=").append(SdkConfig.getInstance().getQqAppId());
        // platform must be non-null here, as val() is called on it.
        sb.append("&").append("pf").append("=").append(platform.val());

        // 日志中不输出 access_token
        Logger2.debug(sb.toString().replaceAll("access_token=[^&]*", "access_token=***"));

        try {
            sb.append(buildParams(platform, signKey));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.severe("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return getRequestUrl() + "?" + sb.toString();
    }


    @Override
    public void onSuccess(int errorCode, JsonWrapper data) {
        BaseHttpResponse response = new MenuStaticInfoResponse();
        response.setResult(errorCode, data);

        // With no callback, the built response is dropped.
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public void onFailure(int flag, String msg) {
        BaseHttpResponse response = new MenuStaticInfoResponse();
        response.setError(flag, msg);
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
