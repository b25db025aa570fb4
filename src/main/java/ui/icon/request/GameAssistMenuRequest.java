package ui.icon.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d_2;
import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.g_2;
import com.tencent.ysdk.shell.framework.k.h;

import app.config.ConfigManager;
import base.http.JsonWrapper;
import base.http.UrlEncoder;
import base.log.Logger2;

public class GameAssistMenuRequest extends f_2 {
    public h callback;
    public String accessToken;
    public ePlatform platform;
    public String signKey;
    public String menuTag;

    public GameAssistMenuRequest(ePlatform platform,
                                 String signKey,
                                 String accessToken,
                                 String openid,
                                 h callback) {
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.signKey = signKey;
        this.accessToken = accessToken;
        // Always null here; no constructor parameter sets it, and openid is not stored.
        this.menuTag = null;
        this.callback = callback;
    }

    @Override
    public String d() {
        StringBuilder sb = new StringBuilder();
        sb.append("cmd").append("=").append("get_menu");
        sb.append("&").append("pkg_name").append("=").append(UrlEncoder.encode(d_2.m().g().getPackageName()));
        sb.append("&").append("access_token").append("=").append(UrlEncoder.encode(accessToken));
        sb.append("&").append("icon_version").append("=").append(ConfigManager.getInstance().getIconVersion());
        sb.append("&").append("menu_tag").append("=").append(UrlEncoder.encode(menuTag));
        sb.append("&").append("openappid").append("=").append(d_2.m().q());
        sb.append("&").append("pf").append("=").append(platform.val());

        // 日志中不输出 access_token
        Logger2.debug(sb.toString().replaceAll("access_token=[^&]*", "access_token=***"));

        try {
            sb.append(b(platform, signKey));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.severe("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return a() + "?" + sb.toString();
    }


    @Override
    public void a(int errorCode, JsonWrapper data) {
        g_2 response = new MenuStaticInfoResponse();
        response.a(errorCode, data);

        if (callback != null) {
            // A null callback silently drops the response.
            callback.a(response);
        }
    }

    @Override
    public void a(int flag, String msg) {
        g_2 response = new MenuStaticInfoResponse();
        response.a(flag, msg);
        if (callback != null) {
            callback.a(response);
        }
    }
}
