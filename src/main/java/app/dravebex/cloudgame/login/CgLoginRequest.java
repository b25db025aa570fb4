/*
 * Builds a signed POST to the CloudCheckLoginV2 command from cloud-game login info and hands a
 * CgLoginResponse to the callback. The constructor does all the work: it merges info.source with
 * host, device, channel and SDK fields, keeps the exact body text, and signs it with HMAC-SHA256.
 * configureConnection then sends the digest and time as headers, and getRequestPath appends a
 * query string built for the host user. Success and failure both reach the callback as a
 * CgLoginResponse, so the caller checks the response itself for errors.
 */
package app.dravebex.cloudgame.login;

import android.util.Base64;

import base.device.DeviceInfo2;
import app.util2.JsonWrapper;
import app.storage.Logger2;
import app.report.SdkUtils;
import app.login.freelogin.FreeLoginUserModule;
import app.login.freelogin.GameLoginResult;
import app.cloud.login.CGInfo;

import app.util.TextHelper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CgLoginRequest extends BaseHttpRequest {

    /**
     * Seconds since the epoch as text; it is both signed and sent in Auth-Request-Time, so the two
     * must stay equal.
     */
    public String requestTime;
    public String hostUserId;
    /**
     * The exact text that is signed and sent; the digest is valid only for these bytes.
     */
    public String requestBody;
    public String digest;

    public HttpCallback callback2;


    public CgLoginRequest(CGInfo info, HttpCallback callback) {
        super("");

        String loggedBody = "";
        if (info != null) {
            try {
                Logger2.info("YSDK_CG_LOGIN", "cgInfo= " + info.toString());
                // Set before parsing so a time exists even when the JSON step fails.
                requestTime = String.valueOf(System.currentTimeMillis() / 1000L);
                // info.source must be JSON object text; each put below replaces any key of the
                // same name already in it.
                JSONObject jsonObject = new JSONObject(info.source);
                jsonObject.put("hostAppid", info.hostAppid);
                hostUserId = info.hostUserId;
                jsonObject.put("hostUserID", hostUserId);
                jsonObject.put("imei", DeviceInfo2.getImei());
                jsonObject.put("channel", YSDKApi.getChannelId());
                jsonObject.put("regchannel", YSDKApi.getRegisterChannelId());
                jsonObject.put("platform", "yybcloudgame");
                jsonObject.put("version", YSDKApi.getVersion());
                jsonObject.put("openappid", SdkConfig.getInstance().getQqAppId());
                jsonObject.put("offerid", info.offerId);
                jsonObject.put("loginMode", info.loginMode);
                jsonObject.put("cloudPayToken", info.payToken);

                requestBody = jsonObject.toString();
                // the pay token is masked before the body goes to the log
                jsonObject.put("cloudPayToken", "***");
                loggedBody = jsonObject.toString();
            } catch (JSONException e) {
                // On unparsable source the failure is recorded with flag 103101 and the raw source
                // is sent unchanged as the body; loggedBody stays empty, so the request logs below
                // show nothing of it.
                GameLoginResult gameLoginResult = new GameLoginResult();
                gameLoginResult.ret = -1;
                gameLoginResult.flag = 103101;
                gameLoginResult.msg = TextHelper.newBuilder("request exception:").append(e.toString()).append(", loginInfo:").append(info.source).toString();

                FreeLoginUserModule.recordLoginResult(gameLoginResult, System.currentTimeMillis() / 1000L);
                requestBody = info.source;
                Logger2.error("sandbox", e);
            }
        } else
            requestBody = "";

        Logger2.info("YSDK_FREE_LOGIN", TextHelper.newBuilder("CloudGameFreeloginRequest>>")
                .append(loggedBody).toString());

        Logger2.info("YSDK_CG_LOGIN", "CloudGameFreeloginRequest>>" + loggedBody);
        body = SdkUtils.toUtf8Bytes(requestBody);

        String httpMethod = "POST";
        String uri = "/cmd/CloudCheckLoginV2";
        String contentType = "json";
        String secretID = "ysdk";
        // The signed text is six newline-joined parts in this order: method, path, content type,
        // secret id, time, body. The path and the header values must match what
        // configureConnection and getRequestPath send.
        String signMessage = SdkUtils.joinWithSeparator("\n", new String[]{httpMethod, uri, contentType, secretID, requestTime, requestBody});
        // HMAC-SHA256 over the UTF-8 sign text, keyed with the same constant GameInnerLoginRequest
        // uses.
        byte[] signBytes = SdkUtils.hmacSha256(SdkUtils.toUtf8Bytes(signMessage), SdkUtils.toUtf8Bytes("YOUR_CLOUD_GAME_SECRET"));
        // NO_WRAP: a line break at the end would make the header value invalid.
        digest = Base64.encodeToString(signBytes, Base64.NO_WRAP);
        this.callback2 = callback;
    }


    @Override
    public void onSuccess(final int endCode, final JsonWrapper jsonResult) {


        CgLoginResponse loginResponse = new CgLoginResponse();
        loginResponse.setResult(endCode, jsonResult);

        // With no callback the response is dropped without notice.
        if (callback2 != null) {
            callback2.onResponse(loginResponse);
        }
    }

    @Override
    public void onFailure(int endCode, String endMessage) {
        CgLoginResponse loginResponse = new CgLoginResponse();
        loginResponse.setError(endCode, endMessage);

        if (callback2 != null) {
            callback2.onResponse(loginResponse);
        }
    }

    /**
     * 设置HttpURLRequest
     *
     */
    @Override
    public void configureConnection(HttpURLConnection connection) {

        super.configureConnection(connection);


        // These values must match the sign text: content type "json", secret id "ysdk" and the
        // same requestTime string.
        connection.setRequestProperty("Content-Type", "json");
        connection.setRequestProperty("Auth-Secret-ID", "ysdk");
        connection.setRequestProperty("Auth-Secret-Digest", digest);
        connection.setRequestProperty("Auth-Request-Time", String.valueOf(requestTime));
    }

    @Override
    public String getRequestPath() {
        String pathSuffix = "";
        try {
            // buildParams is given the QQ platform regardless of info.loginMode.
            String queryString = buildParams(ePlatform.QQ, hostUserId);
            pathSuffix = queryString;
        } catch (Exception ignored) {
            // the path is then used without the query string
        }
        return SdkUtils.buildCmdUrl("CloudCheckLoginV2") + pathSuffix;


    }
}
