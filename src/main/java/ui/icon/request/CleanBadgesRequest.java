package ui.icon.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d_2;
import com.tencent.ysdk.shell.framework.k.f_2;

import base.http.JsonWrapper;
import base.http.UrlEncoder;
import base.log.Logger2;

public class CleanBadgesRequest extends f_2 {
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
    public String d() {
        StringBuilder sb = new StringBuilder();
        sb.append("&").append("appid").append("=");
        // The appid sent depends on the platform; the stored appId field is passed only to the
        // common-parameter builder.
        sb.append(platform == ePlatform.WX ? d_2.m().u() : d_2.m().q());
        sb.append("&").append("access_token").append("=").append(UrlEncoder.encode(accessToken));
        // target is appended without URL encoding, unlike the access token.
        sb.append("&").append("target").append("=").append(target);

        // 日志中不输出 access_token
        Logger2.debug(sb.toString().replaceAll("access_token=[^&]*", "access_token=***"));

        try {
            sb.append(b(platform, appId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.severe("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return a() + "?" + sb.toString();
    }

    @Override
    public void a(int reporetCode, JsonWrapper response) {
        Logger2.debug("清除红点成功 target = " + target);
    }

    @Override
    public void a(int errorCode, String desc) {
        Logger2.error("清除红点失败 target = " + target + " err = " + desc);
    }
}
