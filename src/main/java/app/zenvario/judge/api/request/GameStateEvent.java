/*
 * Sends the game-timing judgment request built from a GameStateRequest and passes a
 * TimeLimitResponse to the optional listener on success or failure. getRequestPath writes context,
 * factType, duration and visitor_switch into the query, then appends the common platform and
 * openId parameters from buildParams. GameDurationTask creates one of these on each timeout.
 */
package app.zenvario.judge.api.request;

import androidx.annotation.NonNull;

import app.zenvario.judge.api.param.GameStateRequest;
import app.zenvario.judge.api.response.TimeLimitResponse;
import app.storage.Logger2;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

public class GameStateEvent extends BaseHttpRequest {

    public GameStateRequest params2;
    public HttpCallback listener;

    /**
     * request is marked non-null because getRequestPath reads its fields on every call without a
     * check.
     */
    public GameStateEvent(@NonNull GameStateRequest request, HttpCallback listener) {
        super("/hope/judgeTiming");
        this.params2 = request;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int httpCode, JsonWrapper jsonData) {
        TimeLimitResponse response = new TimeLimitResponse();
        response.setResult(httpCode, jsonData);
        if(listener!=null)
            listener.onResponse(response);
    }

    @Override
    public void onFailure(int errorCode, String errorDesc) {
        TimeLimitResponse response = new TimeLimitResponse();
        response.setError(errorCode, errorDesc);
        if(listener!=null)
            listener.onResponse(response);
    }

    @Override
    public String getRequestPath() {
        // This builder starts with '?' itself, so getRequestUrl() is concatenated directly at the
        // end.
        StringBuilder stringBuilder = new StringBuilder().append("?").append("context").append("=");
        stringBuilder.append(UrlEncoder.encode(null));
        stringBuilder.append("&");
        // Integers are turned into strings and then encoded; for example, factType 12 becomes
        // factType=12.
        stringBuilder.append("factType").append("=").append(UrlEncoder.encode(String.valueOf(params2.factType)));
        stringBuilder.append("&");
        stringBuilder.append("duration").append("=").append(UrlEncoder.encode(String.valueOf(params2.duration)));
        // visitor_switch is -1 when the request never set it; GameDurationTask sends 1 or 0.
        stringBuilder.append("&").append("visitor_switch").append("=").append(UrlEncoder.encode(String.valueOf(params2.visitorSwitch)));
        String commonArgs;
        try {
            // If the common parameters fail, the stack trace is printed, an error is logged and an
            // empty path is returned.
            commonArgs = buildParams(params2.platform, params2.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR","获取URL通用参数异常");
            return "";
        }
        // Only the timing part of the query is logged, before the common parameters are appended.
        Logger2.debug(stringBuilder.toString());
        return getRequestUrl() + stringBuilder.append(commonArgs).toString();
    }
}
