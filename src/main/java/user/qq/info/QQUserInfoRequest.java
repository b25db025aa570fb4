/*
 * Fetches QQ profile data from /relation/qq_userinfo for one openId and openKey, and passes a
 * QQUserInfoResponse to the callback on both success and failure. The response is built with
 * openId, so its UserInfo names the user even when the call fails.
 */
package user.qq.info;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

import app.storage.Logger2;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;

public class QQUserInfoRequest extends BaseHttpRequest {

    public String openId;
    public String openKey;
    public HttpCallback callback;

    public QQUserInfoRequest(String openId, String openKey, HttpCallback callback) {
        super("/relation/qq_userinfo");
        this.openId = openId;
        this.openKey = openKey;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int flag, JsonWrapper data) {
        BaseHttpResponse response = new QQUserInfoResponse(openId);
        response.setResult(flag, data);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public void onFailure(int flag, String msg) {
        BaseHttpResponse response = new QQUserInfoResponse(openId);
        response.setError(flag, msg);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public String getRequestPath() {
        StringBuilder url = new StringBuilder();
        String paramStr = "";
        try {
            paramStr = buildParams(ePlatform.QQ, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        // The query is ?openkey= with the URL-encoded openKey, followed directly by the common
        // parameters. If buildParams throws, the path is empty.
        url.append("?openkey=").append(UrlEncoder.encode(openKey)).append(paramStr);
        return getRequestUrl() + url.toString();
    }

}
