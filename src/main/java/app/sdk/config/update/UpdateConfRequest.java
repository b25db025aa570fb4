/*
 * Builds the query for the update-configuration request from a SettingsRequestParams and turns the
 * HTTP outcome into an UpdateConfResponse for the stored callback. getRequestPath adds appid and
 * scene first, then optional fields only when they are set, then the common parameters from
 * buildParams. Success and failure both yield the same response type, so the callback handles one
 * shape.
 */
package app.sdk.config.update;

import android.text.TextUtils;
import android.util.Log;

import app.storage.Logger2;
import app.util.TextHelper;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

public class UpdateConfRequest extends BaseHttpRequest {
    public HttpCallback callback2;

    public SettingsRequestParams params4 = null;

    /**
     * params must be non-null before getRequestPath runs, because that method reads params4
     * without a check.
     */
    public UpdateConfRequest(SettingsRequestParams params, HttpCallback callback) {
        super("/conf/get_ysdk_update_conf");
        this.params4 = params;
        this.callback2 = callback;
    }

    @Override
    public void onSuccess(int code, JsonWrapper jobject) {
        UpdateConfResponse response = new UpdateConfResponse();
        response.setResult(code, jobject);
        Log.d("YSDK", "request conf: /conf/get_ysdk_update_conf");
        // With a null callback the parsed response is dropped without notice.
        if (callback2 != null) {
            callback2.onResponse(response);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        BaseHttpResponse result = new UpdateConfResponse();
        result.setError(code, msg);
        if (callback2 != null) {
            callback2.onResponse(result);
        }
    }

    @Override
    public String getRequestPath() {
        StringBuilder str = TextHelper.newBuilderThree("?", "appid", "=");
        str.append(UrlEncoder.encode(params4.appId));
        str.append("&");
        str.append("scene");
        str.append("=");
        // scene is always sent, even when it is zero.
        str.append(String.valueOf(params4.scene));
        appendParam(str, params4.soMd5, "soMd5");
        appendParam(str, params4.productModel, "productModel");
        appendParam(str, params4.os, "os");
        appendParam(str, params4.osVersion, "osVersion");
        appendParam(str, params4.sdkVersion, "sdkVersion");
        appendParam(str, params4.appVersionName, "appVersionName");
        // appVersionCode and platform are sent only when positive; for example, an appVersionCode
        // of 0 adds nothing to the query.
        if (params4.appVersionCode > 0) {
            TextHelper.appendThree(str, "&", "appVersionCode", "=");
            str.append(params4.appVersionCode);
        }
        appendParam(str, params4.apn, "apn");
        appendParam(str, params4.openId, "openid");
        if (params4.platform > 0) {
            TextHelper.appendThree(str, "&", "platform", "=");
            str.append(params4.platform);
        }
        appendParam(str, params4.channel, "channel");
        appendParam(str, params4.regChannel, "regChannel");
        Logger2.debug(str.toString());
        StringBuilder pathStr;
        try {
            // If buildParams throws, an empty string is returned instead of a partial URL.
            pathStr = str.append(buildParams(ePlatform.getEnum(params4.platform), params4.openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR","获取URL通用参数异常");
            return "";
        }
        // The query built above is relative, so it is prefixed with the base URL here.
        return getRequestUrl() + pathStr.toString();
    }

    /**
     * Skips null or empty values; other values are URL-encoded before they are appended as
     * &name=value.
     */
    public final void appendParam(StringBuilder stringBuffer, String param, String paramName) {
        if (!TextUtils.isEmpty(param)) {
            TextHelper.appendFour(stringBuffer, "&", paramName, "=", UrlEncoder.encode(param));
        }
    }
}
