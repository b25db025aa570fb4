/*
 * Exchanges a proxy login code for QQ tokens through a signed POST to the QQCodeLogin command,
 * returning a QQCodeLoginResponse to the callback on success and failure alike. The constructor
 * builds the body from the QQ app id and cgInfo.proxyCode, then signs method, path, content type,
 * secret id, timestamp and body with HMAC-SHA256, the same scheme CgLoginRequest uses.
 * configureConnection sends that digest and timestamp, and getRequestPath adds a query string for
 * cgInfo's platform and host user.
 */
package app.dravebex.cloudgame.login;

import android.util.Base64;

import app.util2.JsonWrapper;
import app.report.SdkUtils;
import app.cloud.login.CGInfo;

import app.util.TextHelper;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class GameInnerLoginRequest extends BaseHttpRequest {
    public CGInfo cgInfo;
    public String digest;
    /**
     * Seconds since the epoch; the signed value and the Auth-Request-Time header must be the same
     * string.
     */
    public String timestamp;

    public HttpCallback callback9;

    @Override
    public void configureConnection(HttpURLConnection connection) {
        super.configureConnection(connection);
        connection.setRequestProperty("Content-Type", "json");
        connection.setRequestProperty("Auth-Secret-ID", "ysdk");
        connection.setRequestProperty("Auth-Secret-Digest", digest);
        connection.setRequestProperty("Auth-Request-Time", String.valueOf(timestamp));
    }

    @Override
    public String getRequestPath() {
        String pathSuffix = "";
        try {
            String queryString = buildParams(cgInfo.platform, cgInfo.hostUserId);
            pathSuffix = queryString;
        } catch (Exception e) {
            // After logging, the bare command URL is used without a query string.
            TextHelper.logExceptionMessage(e, TextHelper.newBuilder("build qqCodeLogin url fail."), "YSDK_CG_LOGIN");
        }
        return SdkUtils.buildCmdUrl("QQCodeLogin") + pathSuffix;

    }

    @Override
    public void onSuccess(final int endCode, final JsonWrapper jsonResult) {

        QQCodeLoginResponse qqCodeLoginResponse = new QQCodeLoginResponse();
        qqCodeLoginResponse.setResult(endCode, jsonResult);

        if (callback9 != null) {
            callback9.onResponse(qqCodeLoginResponse);
        }
    }

    @Override
    public void onFailure(int endCode, String endMessage) {
        QQCodeLoginResponse qqCodeLoginResponse = new QQCodeLoginResponse();
        qqCodeLoginResponse.setError(endCode, endMessage);

        if (callback9 != null) {
            callback9.onResponse(qqCodeLoginResponse);
        }
    }

    public GameInnerLoginRequest(CGInfo cgInfo, HttpCallback callback) {
        super("");
        // Taken before the body is signed and reused by configureConnection, so the header matches
        // the signature.
        this.timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        this.cgInfo = cgInfo;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appID", SdkConfig.getInstance().getQqAppId());
            jsonObject.put("loginCode", cgInfo.proxyCode);
        } catch (Exception e) {
            TextHelper.logExceptionMessage(e, TextHelper.newBuilder("create qq authCode login params fail."), "YSDK_CG_LOGIN");
        }

        String requestBody = jsonObject.toString();

        body = SdkUtils.toUtf8Bytes(requestBody);

        String httpMethod = "POST";
        // The path in the sign text; it names the same command getRequestPath requests.
        String uri = "/cmd/QQCodeLogin";
        String contentType = "json";
        String secretID = "ysdk";
        String signMessage = SdkUtils.joinWithSeparator("\n", new String[]{httpMethod, uri, contentType, secretID, timestamp, requestBody});
        byte[] signBytes = SdkUtils.hmacSha256(SdkUtils.toUtf8Bytes(signMessage), SdkUtils.toUtf8Bytes("YOUR_CLOUD_GAME_SECRET"));
        digest = Base64.encodeToString(signBytes, Base64.NO_WRAP);

        this.callback9 = callback;
    }
}
