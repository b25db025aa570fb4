/*
 * Fetches ad information from the "/ad/getadinfo" path and delivers the outcome to a
 * caller-supplied callback. Success and failure both build an AdInfoResponse, with the result or
 * the error set on it, so the callback always receives the same response type. getRequestPath
 * builds the full URL from the base request URL, the QQ app id from SdkConfig as openappid, and
 * the common parameters from buildParams.
 */
package app.ad;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

import app.storage.Logger2;
import app.util2.JsonWrapper;

/**
 * <p>拉取广告信息请求</p>
 *
 */
public class AdInfoRequest extends BaseHttpRequest {


    /**
     * May be null, in which case the response is built and then dropped.
     */
    public HttpCallback listener;

    public AdInfoRequest(HttpCallback listener) {
        super("/ad/getadinfo");
        this.listener = listener;
        // Sets the inherited flag includeImei; the constructor always enables it.
        includeImei = true;
    }


    @Override
    public void onSuccess(int retCode, JsonWrapper jsonRsp) {
        BaseHttpResponse adInfoRsp = new AdInfoResponse();
        adInfoRsp.setResult(retCode, jsonRsp);

        if (listener != null) {
            listener.onResponse(adInfoRsp);
        }
    }

    @Override
    public void onFailure(int errCode, String errMsg) {

        BaseHttpResponse adInfoRsp = new AdInfoResponse();
        adInfoRsp.setError(errCode, errMsg);

        if (listener != null) {
            listener.onResponse(adInfoRsp);
        }
    }

    @Override
    public String getRequestPath() {
        StringBuilder url = new StringBuilder();
        String openAppId = SdkConfig.getInstance().getQqAppId();

        url.append("openappid" + "=" + openAppId);
        try {
            // The common parameters are appended straight after openappid, so buildParams's output must
            // supply its own separator.
            url.append(buildParams(ePlatform.None, "Null"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // An empty string stands in for the URL when the common parameters cannot be built.
            return "";
        }

        // For example, app id 123 gives the base URL followed by "?openappid=123" and then the
        // common parameters.
        return getRequestUrl() + "?" + url.toString();
    }


}
