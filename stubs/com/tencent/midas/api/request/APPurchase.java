package com.tencent.midas.api.request;

/**
 * Stand-in for the Midas pay SDK's purchase receipt (com.tencent.midas.api.request.APPurchase).
 */
public class APPurchase {
    public String mSku = "";
    public String mOriginalJson = "";
    public String mSignature = "";
}
