package com.tencent.midas.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;

/**
 * Stand-in for the Midas pay SDK's entry point (com.tencent.midas.api.APMidasPayAPI). Midas is a
 * billing service and is not here: a pay is answered at once, on the main thread, as the pay
 * page would answer it. It is not paid (resultCode 2, the user cancelled) unless a test's own
 * call sets resultCode; a request without a pay session (no openKey) asks for a login instead.
 */
public class APMidasPayAPI {
    /** The answer of the next pays: 0 paid, 2 cancelled, 3 bad parameters, other codes failed. */
    public static volatile int resultCode = 2;

    /** Midas' log hook: the class handed to setLogCallback gets the stand-in's log lines. */
    public interface ILogCallback {
        void onLog(String tag, String msg);
    }

    private static String env = "release";
    private static boolean logEnable;
    private static ILogCallback logCallback;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setEnv(String environment) {
        env = environment;
    }

    public static void setLogCallback(Class<?> callbackClass) {
        try {
            logCallback = (ILogCallback) callbackClass.newInstance();
        } catch (Exception e) {
            logCallback = null;
        }
    }

    public static void init(Activity activity, APMidasBaseRequest request) {
        log("init offer " + request.offerId + " in " + env);
    }

    /**
     * A fixed text, not the loaded pay plugin's version as in Midas.
     */
    public static String getMidasPluginVersion() {
        return "stand-in";
    }

    public static void launchPay(Activity activity, final APMidasBaseRequest request, final IAPMidasPayCallBack callback) {
        log("launchPay " + request.getClass().getSimpleName() + " zone " + request.zoneId);
        final APMidasResponse response = TextUtils.isEmpty(request.openKey) ? null : answer(request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    callback.MidasPayNeedLogin();
                } else {
                    callback.MidasPayCallBack(response);
                }
            }
        });
    }

    /** The pay page's answer to request with the current resultCode. */
    public static APMidasResponse answer(APMidasBaseRequest request) {
        APMidasResponse response = new APMidasResponse();
        int code = resultCode;
        response.resultCode = code;
        response.payChannel = 0;
        if (code == 0) {
            response.payState = 0;
            response.provideState = 0;
            response.resultMsg = "paid";
            if (request instanceof APMidasGameRequest) {
                try {
                    response.realSaveNum = Integer.parseInt(request.saveValue);
                } catch (NumberFormatException e) {
                    response.realSaveNum = 0;
                }
            }
        } else {
            response.payState = code == 2 ? 1 : 2;
            response.provideState = -1;
            response.resultMsg = code == 2 ? "cancelled" : code == 3 ? "bad parameters" : "pay failed";
        }
        return response;
    }

    private static void log(String msg) {
        if (logEnable) {
            if (logCallback != null) {
                logCallback.onLog("Midas", msg);
            } else {
                Log.i("Midas", msg);
            }
        }
    }
}
