/*
 * Wraps a caller-supplied payment JSON string in a signed request for the PayInfoEncode command.
 * The string is Base64-encoded and sent with the device id, open_id, app id and a millisecond
 * timestamp, plus an MD5 over those values in a fixed order. Replies are parsed into
 * PayInfoEncodeResponse, and errors are recorded on one. Either result is passed to the callback
 * when it is not null. The same jsonStr is also passed to the superclass constructor.
 */
package app.pay.sandbox.request;

import android.util.Base64;

import base.device.DeviceInfo2;
import app.report.SdkUtils;
import app.storage.Logger2;
import app.util.TextHelper;
import app.util.hex.FileNameUtil;
import app.util2.JsonWrapper;
import app.user.LoginManager;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoEncodeRequest extends BaseHttpRequest {

    public HttpCallback callback7;

    public PayInfoEncodeRequest(String jsonStr, HttpCallback callback) {
        super(jsonStr);

        JSONObject jsonObject = new JSONObject();
        // Each value is read once into a local, so the JSON fields and the signed string use
        // exactly the same imei, openId, appId and timestamp.
        String imei = DeviceInfo2.getDeviceId();
        String openId = LoginManager.getInstance().getLoginRecord().open_id;
        String appId = SdkConfig.getInstance().getAppId();
        long ts = System.currentTimeMillis();
        try {
            jsonObject.put("imei", imei);
            jsonObject.put("openid", openId);
            jsonObject.put("appid", appId);
            jsonObject.put("timestamp", ts);
            // Base64.DEFAULT wraps lines and ends with a newline, and those characters become part
            // of both payInfo and the MD5 input.
            String pre = Base64.encodeToString(jsonStr.getBytes(), Base64.DEFAULT);
            jsonObject.put("payInfo", pre);
            // The values are concatenated with no separators in the order imei, openId, appId,
            // encoded payInfo, timestamp, and the receiver must rebuild the same string. A
            // timestamp of 42 appends "42", and any null value appends the text "null".
            String md5Src = imei + openId + appId + pre + ts;
            jsonObject.put("md5", FileNameUtil.md5(md5Src));
            Logger2.info("sandbox_pay", "PayInfoEncodeRequest built");
        } catch (JSONException e) {
            Logger2.warn("sandbox_pay", TextHelper.newBuilder("encode request is failed, ").append(e.getMessage()).toString());
            Logger2.error("sandbox_pay", e);
            Logger2.warn("sandbox_pay", "encode request is failed, " + e.getMessage());
            Logger2.error("sandbox_pay", e);
        }
        // Set even after a failed put, so a partly filled body can still be sent.
        body = SdkUtils.toUtf8Bytes(jsonObject.toString());
        callback7 = callback;
    }

    @Override
    public void onSuccess(int reqRet, JsonWrapper obj) {
        PayInfoEncodeResponse connectorData = new PayInfoEncodeResponse();
        connectorData.parse(obj);
        if (callback7 != null) {
            callback7.onResponse(connectorData);
        }
    }

    @Override
    public void onFailure(int statusCode, String errMsg) {
        BaseHttpResponse error = new PayInfoEncodeResponse();
        error.setError(statusCode, errMsg);
        if (null != callback7)
            callback7.onResponse(error);
    }

    @Override
    public String getRequestPath() {
        return SdkUtils.buildCmdUrl("PayInfoEncode");
    }
}
