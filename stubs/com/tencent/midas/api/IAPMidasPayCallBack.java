package com.tencent.midas.api;

/**
 * Stand-in for the Midas pay SDK's pay callback: the result of a pay, or the news that the pay
 * session is not signed in.
 */
public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
