/*
 * Builds the certification-query URL and passes a CertificationResponse to the optional
 * HttpCallback, on success or failure. getRequestPath encodes the access token and login type,
 * then appends the shared parameters that buildParams derives from the platform and openId. Each
 * callback creates a new CertificationResponse and fills it through setResult or setError. A
 * listener, when set, gets exactly one response object per outcome.
 */
package app.zenvario.judge.api.request;

import app.zenvario.judge.api.response.CertificationResponse;
import app.storage.Logger2;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;
import com.tencent.ysdk.framework.common.ePlatform;
import app.zenvario.ZenvaRioManager;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

public class CertificationQueryEvent extends BaseHttpRequest {

    public int loginType;
    public int platform;
    public String openId;
    public String accessToken;
    public HttpCallback listener;

    /**
     * Registers the endpoint path with the base class; listener may be null, and then every
     * response is dropped.
     */
    public CertificationQueryEvent(int loginType, int platform, String openId, String accessToken, HttpCallback listener) {
        super("/hope/queryCertification");
        this.loginType = loginType;
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int httpCode, JsonWrapper jsonData) {
        // A new response is built per call, so no state carries over between requests.
        CertificationResponse response = new CertificationResponse();
        response.setResult(httpCode, jsonData);
        if(listener!=null)
            listener.onResponse(response);
    }

    @Override
    public void onFailure(final int errorCode, final String errorDesc) {
        CertificationResponse response = new CertificationResponse();
        response.setError(errorCode, errorDesc);
        if(listener!=null)
            listener.onResponse(response);
    }

    @Override
    public String getRequestPath() {
        // The token is URL-encoded before it is appended; this fragment starts with '&' and is
        // joined after '?' below.
        StringBuilder stringBuilder = new StringBuilder().append("&").append("atk").append("=");
        stringBuilder.append(UrlEncoder.encode(accessToken));
        stringBuilder.append("&").append("loginType").append("=").append(loginType);
        // Only a masked form is logged, and only when a handler exists and reports the user as
        // certified; the raw token is never passed to the logger here.
        if(ZenvaRioManager.getInstance().getHandler() != null && ZenvaRioManager.getInstance().getHandler().isCertified()){
            // 访问令牌不写入日志
            Logger2.debug("&atk=***&loginType=" + loginType);
        }
        String commonArgs;
        try {
            // The stored int platform is converted to ePlatform here; if building the common
            // parameters throws, an error is logged and an empty string is returned in place of a
            // URL.
            commonArgs = buildParams(ePlatform.getEnum(platform), openId);
        } catch (Exception e) {
            Logger2.error("YSDK_DOCTOR","获取URL通用参数异常");
            return "";
        }
        return getRequestUrl() + "?" + stringBuilder.append(commonArgs).toString();
    }

}
