package com.tencent.ysdk.libware.file;

import app.storage.Logger2;

import com.tencent.midas.api.APMidasPayAPI;

/** Midas' log lines, written to the SDK's log (PayModule hands this class to Midas). */
public class MidasLogCallbackImpl implements APMidasPayAPI.ILogCallback {
    @Override
    public void onLog(String tag, String msg) {
        Logger2.info("YSDK_PAY_MIDAS", tag + ": " + msg);
    }
}
