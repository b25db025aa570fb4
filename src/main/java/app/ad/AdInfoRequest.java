package app.ad;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d_2;
import com.tencent.ysdk.shell.framework.k.f_2;
import com.tencent.ysdk.shell.framework.k.g_2;
import com.tencent.ysdk.shell.framework.k.h;

import common.log.Logger2;
import common.json.JsonWrapper;

/**
 * <p>拉取广告信息请求</p>
 *
 */
public class AdInfoRequest extends f_2 {


    public h listener;

    /**
     * The listener may be null; responses are then built but not delivered.
     */
    public AdInfoRequest(h listener) {
        super("/ad/getadinfo");
        this.listener = listener;
        // Sets the inherited flag e; the constructor always enables it.
        e = true;
    }


    @Override
    public void a(int retCode, JsonWrapper jsonRsp) {
        g_2 adInfoRsp = new AdInfoResponse();
        adInfoRsp.a(retCode, jsonRsp);

        if (listener != null) {
            listener.a(adInfoRsp);
        }
    }

    @Override
    public void a(int errCode, String errMsg) {

        g_2 adInfoRsp = new AdInfoResponse();
        adInfoRsp.a(errCode, errMsg);

        if (listener != null) {
            listener.a(adInfoRsp);
        }
    }

    @Override
    public String d() {
        StringBuilder url = new StringBuilder();
        String openAppId = d_2.m().q();

        url.append("openappid" + "=" + openAppId);
        try {
            // The common parameters are appended straight after openappid, so b's output must
            // supply its own separator.
            url.append(b(ePlatform.None, "Null"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return a() + "?" + url.toString();
    }


}
