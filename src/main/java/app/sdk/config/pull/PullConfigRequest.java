/*
 * Requests the remote SDK config and wraps the outcome in a PullConfigResponse that is handed to
 * the stored callback. getRequestPath adds the open app id to the query string. It then adds,
 * through buildParams, the platform and open id taken from the current login record. onSuccess
 * passes the code and body to setResult, and onFailure passes the code and message to setError, so
 * the callback receives the same response type either way.
 */
package app.sdk.config.pull;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

import app.report2.ReportHelper;
import app.user.LoginManager;
import app.util2.JsonWrapper;

/**
 * 拉取新配置请求
 */
public class PullConfigRequest extends BaseHttpRequest {

    /**
     * Receives every response, success or failure; when it is null, each response is built and
     * then dropped.
     */
    public HttpCallback callback3;

    public PullConfigRequest(HttpCallback callback) {
        super("/conf/get_conf");
        this.callback3 = callback;
    }

    @Override
    public void onSuccess(int code, JsonWrapper jobject) {
        BaseHttpResponse result = new PullConfigResponse();
        result.setResult(code, jobject);
        if (callback3 != null) {
            callback3.onResponse(result);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        BaseHttpResponse result = new PullConfigResponse();
        result.setError(code, msg);
        if (callback3 != null) {
            callback3.onResponse(result);
        }
    }

    @Override
    public String getRequestPath() {
        StringBuilder str = new StringBuilder();
        // If any step throws, the exception is reported and the query keeps what was appended so
        // far; with no login record it ends as just "openappid=<id>".
        try {
            String openId = SdkConfig.getInstance().getOpenAppId();
            str.append("openappid");
            str.append("=");
            str.append(openId);

            UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRecord();
            str.append(buildParams(ePlatform.getEnum(userLoginRet.platform), userLoginRet.open_id));
        } catch (Exception e) {
            ReportHelper.reportFailure(null, e);
            // ignore 不影响主流程
        }

        return getRequestUrl() + "?" + str.toString();
    }
}
