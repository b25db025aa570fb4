package user.qq.info;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.g_2;
import com.tencent.ysdk.shell.framework.k.h;

import app.log.Logger2;
import app.net.JsonWrapper;
import app.net.UrlEncoder;

public class QQUserInfoRequest extends f_2 {

    public String openId;
    public String openKey;
    public h callback;

    /**
     * openKey is sent as the openkey query parameter; openId is used for the common parameters and
     * the response.
     */
    public QQUserInfoRequest(String openId, String openKey, h callback) {
        super("/relation/qq_userinfo");
        this.openId = openId;
        this.openKey = openKey;
        this.callback = callback;
    }

    @Override
    public void a(int flag, JsonWrapper data) {
        // Both completion paths build a QQUserInfoResponse carrying the requested openId.
        g_2 response = new QQUserInfoResponse(openId);
        response.a(flag, data);
        if (callback != null) {
            callback.a(response);
        }
    }

    @Override
    public void a(int flag, String msg) {
        g_2 response = new QQUserInfoResponse(openId);
        response.a(flag, msg);
        if (callback != null) {
            callback.a(response);
        }
    }

    @Override
    public String d() {
        StringBuilder url = new StringBuilder();
        String paramStr = "";
        try {
            paramStr = b(ePlatform.QQ, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // An empty URL is returned when the common parameters fail.
            return "";
        }
        // Produces "?openkey=<encoded>" followed by the common parameters, so paramStr must begin
        // with "&" to be joined correctly.
        url.append("?openkey=").append(UrlEncoder.encode(openKey)).append(paramStr);
        return a() + url.toString();
    }

}
