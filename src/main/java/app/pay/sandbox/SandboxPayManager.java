/*
 * Sends a Midas pay request through a sandbox path: pay serializes the request's fields to JSON,
 * posts that text to a server with an HttpManager encode request, and in the callback forwards the
 * returned payInfoVerifyMsg plus identifiers through PipeClient.sendEvent. Failures before or
 * during encoding reach the caller's MidasCallback as payFailed responses. SandboxConfig.offerId
 * must be set before pay is called, and QQ logins also draw on the CloudManager login record and
 * the SandboxConfig session values. The class keeps two static fields: the shared instance and the
 * most recent callback.
 */
package app.pay.sandbox;

import android.text.TextUtils;
import android.util.Base64;

import app.login.freelogin.CloudManager;
import app.pay.sandbox.request.PayInfoEncodeRequest;
import app.pay.sandbox.request.PayInfoEncodeResponse;
import app.storage.Logger2;
import app.user.LoginManager;
import app.util.hex.FileNameUtil;
import ysdk.pipe.PipeClient;
import sandbox.config.PayModule.MidasCallback;

import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.HttpCallback;
import com.tencent.ysdk.shell.framework.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SandboxPayManager {
    /**
     * Shared instance, built on the first getInstance call and returned on every later one.
     */
    public static SandboxPayManager instance = null;
    /**
     * Each pay call overwrites this, so it holds only the callback of the latest pay.
     */
    public static MidasCallback payCallback = null;

    /**
     * Mutates payRequest in place (offerId, and for QQ also pf, pfKey and session fields) before
     * serializing it, so the caller's object carries these values afterwards.
     */
    public void pay(APMidasBaseRequest payRequest, MidasCallback midasCallback) {
        payCallback = midasCallback;
        String offerId = SandboxConfig.offerId;
        // With no offer id the caller is told of the failure at once, and no HTTP request is made.
        if (TextUtils.isEmpty(offerId)) {
            Logger2.warn("sandbox_pay", "guest pay failed, offerId == null");
            midasCallback.MidasPayCallBack(payFailed("sandbox pay has no offer id"));
            return;
        }
        boolean needLobinInfo = false;
        // Guest logins only get the offer id. QQ logins also get pf data and session values and
        // ask for login info. Any other platform leaves the request as given and sends
        // need_login_info as "false".
        if (LoginManager.getInstance().getLoginPlatform() == ePlatform.Guest) {
            payRequest.offerId = offerId;
        } else if (LoginManager.getInstance().getLoginPlatform() == ePlatform.QQ) {
            needLobinInfo = true;
            payRequest.pfKey = CloudManager.getInstance().getLoginRecord().pf_key;
            payRequest.pf = CloudManager.getInstance().getLoginRecord().pf;
            payRequest.offerId = offerId;
            payRequest.sessionType = SandboxConfig.sessionType;
            payRequest.sessionId = SandboxConfig.sessionId;
        }

        // The anonymous HttpCallback can only capture effectively final locals, hence this copy of
        // the flag.
        final boolean finalNeedLobinInfo = needLobinInfo;
        JSONObject jsonObject = new JSONObject();
        // If building the JSON throws, payInfo stays empty and the encode request below is still
        // sent with that empty string.
        String payInfo = "";
        try {
            if (payRequest instanceof APMidasGameRequest) {
                APMidasGameRequest request = (APMidasGameRequest) payRequest;
                jsonObject.put("gameLogo", request.gameLogo);
                jsonObject.put("offerId", request.offerId);
                jsonObject.put("openId", request.openId);
                jsonObject.put("openKey", request.openKey);
                jsonObject.put("sessionId", request.sessionId);
                jsonObject.put("sessionType", request.sessionType);
                jsonObject.put("zoneId", request.zoneId);
                jsonObject.put("pf", request.pf);
                jsonObject.put("pfKey", request.pfKey);
                jsonObject.put("saveValue", request.saveValue);
                jsonObject.put("isCanChange", request.isCanChange);
                jsonObject.put("resId", request.resId);
                // Base64.DEFAULT inserts line breaks into long output, so the JSON string value
                // may contain newlines.
                jsonObject.put("resData", Base64.encodeToString(request.resData, Base64.DEFAULT));
                jsonObject.put("acctType", request.acctType);
                jsonObject.put("reserv", request.reserv);
                jsonObject.put("remark", request.remark);
                jsonObject.put("mallType", request.mallType);
                jsonObject.put("h5Url", request.h5Url);
                // mpInfo and extendInfo become nested objects rather than flat keys.
                JSONObject mpInfo = new JSONObject();
                mpInfo.put("payChannel", request.mpInfo.payChannel);
                mpInfo.put("discountType", request.mpInfo.discountType);
                mpInfo.put("discountUrl", request.mpInfo.discountUrl);
                mpInfo.put("drmInfo", request.mpInfo.drmInfo);
                mpInfo.put("discoutId", request.mpInfo.discoutId);
                mpInfo.put("extras", request.mpInfo.extras);
                jsonObject.put("mpInfo", mpInfo);
                JSONObject extendInfo = new JSONObject();
                extendInfo.put("unit", request.extendInfo.unit);
                extendInfo.put("isShowNum", request.extendInfo.isShowNum);
                extendInfo.put("isShowListOtherNum", request.extendInfo.isShowListOtherNum);
                jsonObject.put("extendInfo", extendInfo);
            } else {
                // Every request that is not a game request is cast to a goods request, so any
                // other APMidasBaseRequest subtype throws ClassCastException here, before anything
                // is sent.
                APMidasGoodsRequest request = (APMidasGoodsRequest) payRequest;
                // Goods-only keys come first; the rest mirrors the game branch key for key.
                jsonObject.put("tokenType", request.tokenType);
                jsonObject.put("goodsTokenUrl", request.goodsTokenUrl);
                jsonObject.put("prodcutId", request.prodcutId);
                jsonObject.put("developerPayload", request.developerPayload);
                jsonObject.put("mIsReceiptMode", request.mIsReceiptMode);

                jsonObject.put("gameLogo", request.gameLogo);
                jsonObject.put("offerId", request.offerId);
                jsonObject.put("openId", request.openId);
                jsonObject.put("openKey", request.openKey);
                jsonObject.put("sessionId", request.sessionId);
                jsonObject.put("sessionType", request.sessionType);
                jsonObject.put("zoneId", request.zoneId);
                jsonObject.put("pf", request.pf);
                jsonObject.put("pfKey", request.pfKey);
                jsonObject.put("saveValue", request.saveValue);
                jsonObject.put("isCanChange", request.isCanChange);
                jsonObject.put("resId", request.resId);
                jsonObject.put("resData", Base64.encodeToString(request.resData, Base64.DEFAULT));
                jsonObject.put("acctType", request.acctType);
                jsonObject.put("reserv", request.reserv);
                jsonObject.put("remark", request.remark);
                jsonObject.put("mallType", request.mallType);
                jsonObject.put("h5Url", request.h5Url);
                JSONObject mpInfo = new JSONObject();
                mpInfo.put("payChannel", request.mpInfo.payChannel);
                mpInfo.put("discountType", request.mpInfo.discountType);
                mpInfo.put("discountUrl", request.mpInfo.discountUrl);
                mpInfo.put("drmInfo", request.mpInfo.drmInfo);
                mpInfo.put("discoutId", request.mpInfo.discoutId);
                mpInfo.put("extras", request.mpInfo.extras);
                jsonObject.put("mpInfo", mpInfo);
                JSONObject extendInfo = new JSONObject();
                extendInfo.put("unit", request.extendInfo.unit);
                extendInfo.put("isShowNum", request.extendInfo.isShowNum);
                extendInfo.put("isShowListOtherNum", request.extendInfo.isShowListOtherNum);
                jsonObject.put("extendInfo", extendInfo);
            }
            // Reached only when every put above succeeded; otherwise payInfo keeps its empty
            // value.
            payInfo = jsonObject.toString();
        } catch (JSONException e) {
            Logger2.error("sandbox_pay", e);
        }

        PayInfoEncodeRequest encodeRequest = new PayInfoEncodeRequest(payInfo, new HttpCallback() {

            @Override
            public void onResponse(Object o) {
                // The cast assumes HttpManager hands back the response type paired with
                // PayInfoEncodeRequest.
                final PayInfoEncodeResponse response = (PayInfoEncodeResponse) o;
                Logger2.info("sandbox_pay", "PayInfoEncodeResponse == " + response.toString());
                // A nonzero resultCode ends the pay with a failure, whatever payInfoVerifyMsg
                // holds.
                boolean error = response.resultCode != 0;
                if (error) {
                    Logger2.warn("sandbox_pay", "sandbox pay decode request failed,please check your param");
                    midasCallback.MidasPayCallBack(payFailed("sandbox pay encode failed"));
                    return;
                }
                // Success needs both a zero resultCode and a non-empty payInfoVerifyMsg; an empty
                // message is reported as its own failure below.
                if (!TextUtils.isEmpty(response.payInfoVerifyMsg)) {
                    Logger2.info("sandbox_pay", "payinfo encode success, send to yyb");
                    PipeClient pipeClient = null;
                    Map<String, String> para = new HashMap<>();
                    para.put("pay_request", response.payInfoVerifyMsg);
                    // The value is the text "true" only for QQ logins, as set before the request
                    // was built.
                    para.put("need_login_info", String.valueOf(finalNeedLobinInfo));
                    // These values are read when the response arrives, so they reflect the fields
                    // pay set on payRequest earlier.
                    para.put("openid", payRequest.openId);
                    para.put("appid", SdkConfig.getInstance().getAppId());
                    para.put("offerid", payRequest.offerId);
                    // Built from openId, offerId and the current millisecond time. For openId "a",
                    // offerId "b" and time 1000 the hashed text is "ab1000", so repeat pays by the
                    // same user differ by timestamp.
                    para.put("payid", FileNameUtil.md5(payRequest.openId + payRequest.offerId + System.currentTimeMillis()));
                    // the event code tells game payments from goods payments
                    if (payRequest instanceof APMidasGameRequest) {
                        // On this success path midasCallback is not called here; the shown code
                        // only sends the event.
                        pipeClient = PipeClient.getInstance();
                        pipeClient.sendEvent(256, para);
                    } else if (payRequest instanceof APMidasGoodsRequest) {
                        pipeClient = PipeClient.getInstance();
                        pipeClient.sendEvent(4096, para);
                    }
                } else {
                    Logger2.warn("sandbox_pay", "payinfo encode response is null,dose encode request failed ?");
                    midasCallback.MidasPayCallBack(payFailed("sandbox pay encode response is empty"));
                }
            }

        });
        // The encode request is sent only after its callback has been set up. From here on, the
        // outcome reaches the caller only through onResponse.
        HttpManager.getInstance().send(encodeRequest);
    }

    /** The pay result for a pay that could not be handed to the app store: failed, with resultCode -1. */
    private static APMidasResponse payFailed(String msg) {
        APMidasResponse response = new APMidasResponse();
        // Callers can tell these local failures from other results by the code -1 and the message
        // passed in.
        response.setResultCode(-1);
        response.setResultMsg(msg);
        return response;
    }

    /**
     * Checks for null on each call and creates the instance only the first time.
     */
    public static SandboxPayManager getInstance() {
        if (null == instance) {
            instance = new SandboxPayManager();
        }

        return instance;
    }
}
