/*
 * Builds a JSON body from the device id, the app id, the logged-in open_id and, for Guest login,
 * the guest pay token, then sends it to the GetMidasOfferid command. A reply is parsed into
 * SandboxConfigData, which yields the offer id and the decrypted pay key. A failure becomes a
 * SandboxConfigData that carries the error. In both cases the result goes to the stored callback
 * when one was given, so the caller handles one response class for both outcomes.
 */
package app.pay.sandbox.request;

import base.device.DeviceInfo2;
import app.report.SdkUtils;
import app.storage.Logger2;
import app.util2.JsonWrapper;
import app.login.freelogin.CloudManager;
import app.user.LoginManager;
import app.dravebex.cloudgame.guest.GuestLoginManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMidasOfferIdRequest extends BaseHttpRequest {

    public HttpCallback callback6;

    public GetMidasOfferIdRequest(HttpCallback callback) {
        super("GetMidasOfferIdRequest");
        callback6 = callback;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qimei", DeviceInfo2.getDeviceId());
            jsonObject.put("appid", SdkConfig.getInstance().getAppId());
            jsonObject.put("openid", LoginManager.getInstance().getLoginRecord().open_id);

            String open_key;
            // For platforms other than Guest and QQ, neither branch runs and the body has no
            // openkey field.
            if (LoginManager.getInstance().getLoginPlatform() == ePlatform.Guest) {
                open_key = GuestLoginManager.getInstance().getLoginRet().getPayToken();
                jsonObject.put("openkey", open_key);
            } else if (LoginManager.getInstance().getLoginPlatform() == ePlatform.QQ) {
                CloudManager.getInstance();
                // no pay token is sent for QQ; a null value leaves "openkey" out
                open_key = null;
                jsonObject.put("openkey", open_key);
            }
        } catch (JSONException e) {
            Logger2.error("sandbox_pay", e);
        }
        Logger2.info("sandbox_pay", "GetMidasOfferIdRequest built");
        // The body is assigned outside the try block, so it is still set from whatever fields were
        // added before a put failed.
        body = SdkUtils.toUtf8Bytes(jsonObject.toString());
    }

    @Override
    public void onSuccess(int reqRet, JsonWrapper obj) {
        SandboxConfigData data = new SandboxConfigData();
        data.parse(obj);
        if (null != callback6)
            callback6.onResponse(data);
    }

    @Override
    public void onFailure(int statusCode, String errMsg) {
        // Created as SandboxConfigData so that a callback can treat success and error responses as
        // the same class.
        BaseHttpResponse error = new SandboxConfigData();
        error.setError(statusCode, errMsg);
        if (null != callback6)
            callback6.onResponse(error);
    }

    @Override
    public String getRequestPath() {
        return SdkUtils.buildCmdUrl("GetMidasOfferid");
    }
}
