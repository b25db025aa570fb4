package com.tencent.pipe;

import android.util.Base64;

import app.pay.sandbox.SandboxConfig;
import app.sandbox.LoginAccountManager;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Hmac;

/**
 * Stand-in for the app store (YYB) behind the pipe service, the sandbox host of the game. It
 * keeps the events the game sends, and answers a sandbox pay (event 256 for game currency, 4096
 * for goods) through the game's registered pipe with event 302, as the app store's pay would: the
 * pay request must carry the SDK backend's signature of its pay info, and the pay itself is
 * answered by the Midas stand-in, so it is not paid unless a test sets APMidasPayAPI.resultCode.
 * It launches a game in its sandbox (launch) as the app store does.
 */
public class AppStorePipe extends IPipeInterface.Stub {
    /** The events the game sent ("type {params}"), in order. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** Event 16 for the game launched in the sandbox; null before a launch. */
    private Map<String, String> launchEvent;

    private static final String KEY = "app-store-pay-stand-in";

    @Override
    public void sendEvent(int eventType, Map params) {
        events.add(eventType + " " + params);
        IPipeInterface game = callback;
        if ((eventType == 256 || eventType == 4096) && game != null) {
            try {
                game.sendEvent(302, payAnswer(eventType, (String) params.get("pay_request")));
            } catch (Exception e) {
                events.add("302 failed " + e);
            }
        }
    }

    /**
     * Launches the game in this store's sandbox as the store does: before startGame (which starts
     * the game's activity, whose onCreate calls YSDKApi.init) it marks the sandbox and hands the
     * game its launch info (h5Pay: the game pays on the H5 pay page rather than through this store);
     * once the game has bound this pipe and registered its own, this sends it event 1 (this store
     * marks the sandbox) and event 16 with loginInfo, the cloud launch info of the store's player
     * (CgSdk.cloudLoginInfo). Returns what startGame returns.
     */
    public <T> T launch(boolean h5Pay, String loginInfo, Callable<T> startGame) throws Exception {
        SandboxConfig.enabled = true;
        LoginAccountManager.getInstance().launchInfo = new LoginAccountManager.LoginAccountState(h5Pay, false, "");
        launchEvent = freeLoginEvent(loginInfo);
        return startGame.call();
    }

    @Override
    public void registerCallback(IPipeInterface game) {
        super.registerCallback(game);
        if (launchEvent != null) {
            Map<String, Object> mark = new HashMap<>();
            mark.put("packageName", "com.tencent.android.qqdownloader");
            mark.put("isLogin", launchEvent.get("loginInfo") != null);
            try {
                game.sendEvent(1, mark);
                game.sendEvent(16, launchEvent);
            } catch (Exception e) {
                events.add("launch failed " + e);
            }
        }
    }

    /** The app store's event 16: a player's cloud launch info, with the session of its QQ login. */
    public static Map<String, String> freeLoginEvent(String loginInfo) {
        Map<String, String> event = new HashMap<>();
        event.put("loginInfo", loginInfo);
        event.put("sessionType", "kp_actoken");
        event.put("sessionId", "openid");
        return event;
    }

    /** The SDK backend's signature of a pay info, which the app store checks. */
    public static String sign(String payInfo) {
        return Hmac.hex(KEY, payInfo);
    }

    private static Map<String, String> payAnswer(int eventType, String payRequest) throws Exception {
        APMidasBaseRequest request = eventType == 256 ? new APMidasGameRequest() : new APMidasGoodsRequest();
        APMidasResponse response;
        JSONObject verified = new JSONObject(payRequest == null ? "{}" : payRequest);
        String payInfo = verified.optString("payInfo");
        if (!payInfo.isEmpty() && sign(payInfo).equals(verified.optString("sign"))) {
            JSONObject pay = new JSONObject(new String(Base64.decode(payInfo, Base64.DEFAULT), StandardCharsets.UTF_8));
            request.offerId = pay.optString("offerId");
            request.openId = pay.optString("openId");
            request.saveValue = pay.optString("saveValue");
            response = APMidasPayAPI.answer(request);
        } else {
            response = new APMidasResponse();
            response.resultCode = 3;
            response.payState = 2;
            response.provideState = -1;
            response.resultMsg = "pay request not signed";
        }
        JSONObject json = new JSONObject().put("resultCode", response.resultCode).put("resultInerCode", response.resultInerCode)
                .put("realSaveNum", response.realSaveNum).put("payChannel", response.payChannel)
                .put("payState", response.payState).put("provideState", response.provideState)
                .put("resultMsg", response.resultMsg).put("extendInfo", response.extendInfo)
                .put("payReserve1", response.payReserve1).put("payReserve2", response.payReserve2)
                .put("payReserve3", response.payReserve3)
                .put("mAPPurchase", new JSONObject().put("mSku", request.offerId).put("mOriginalJson", "").put("mSignature", ""));
        Map<String, String> answer = new HashMap<>();
        answer.put("callback_cmd", "MidasPayCallBack");
        answer.put("APMidasResponse", json.toString());
        return answer;
    }
}
