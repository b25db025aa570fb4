package com.tencent.midas.api;

import com.tencent.midas.api.request.APPurchase;

/**
 * Stand-in for the Midas pay SDK's pay result (com.tencent.midas.api.APMidasResponse): the values
 * the pay callback reads, and their setters.
 */
public class APMidasResponse {
    public int resultCode;
    public int resultInerCode;
    public int realSaveNum;
    public int payChannel;
    public int payState;
    public int provideState;
    public String resultMsg = "";
    public String extendInfo = "";
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";
    public APPurchase receipt;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultInerCode(int resultInerCode) {
        this.resultInerCode = resultInerCode;
    }

    public void setRealSaveNum(int realSaveNum) {
        this.realSaveNum = realSaveNum;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public void setProvideState(int provideState) {
        this.provideState = provideState;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setPayReserve1(String payReserve1) {
        this.payReserve1 = payReserve1;
    }

    public void setPayReserve2(String payReserve2) {
        this.payReserve2 = payReserve2;
    }

    public void setPayReserve3(String payReserve3) {
        this.payReserve3 = payReserve3;
    }

    public void setReceipt(APPurchase receipt) {
        this.receipt = receipt;
    }
}
