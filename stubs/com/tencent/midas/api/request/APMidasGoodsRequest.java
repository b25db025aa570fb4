package com.tencent.midas.api.request;

/**
 * Stand-in for the Midas pay SDK's goods request: an item ordered by the game's server
 * (goodsTokenUrl, tokenType 1) or described by the SDK (prodcutId, tokenType 3).
 */
public class APMidasGoodsRequest extends APMidasBaseRequest {
    public int tokenType;
    public String goodsTokenUrl = "";
    public String prodcutId = "";
    public String developerPayload = "";
    public boolean mIsReceiptMode;
}
