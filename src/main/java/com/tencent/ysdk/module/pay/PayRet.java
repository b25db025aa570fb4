/*
 * Returns a payment outcome as public fields that the pay flow fills in. toString prints every
 * field on one line for logs.
 */
package com.tencent.ysdk.module.pay;

/** The result of a payment as the game receives it. */
public class PayRet {
    /**
     * Starts at ret 1 and flag -1 rather than 0, so a result the pay flow never filled differs
     * from one it set to 0.
     */
    public int ret = 1;
    public int flag = -1;
    public String msg = "";
    public int platform;
    public int payChannel;
    public int realSaveNum;
    public int payState;
    public int provideState;
    public String extendInfo = "";
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";
    public String ysdkExtInfo = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", msg='" + msg + "', platform=" + platform
                + ", payChannel=" + payChannel + ", realSaveNum=" + realSaveNum + ", payState="
                + payState + ", provideState=" + provideState + ", extendInfo='" + extendInfo
                + "', payReserve1='" + payReserve1 + "', payReserve2='" + payReserve2
                + "', payReserve3='" + payReserve3 + "', ysdkExtInfo='" + ysdkExtInfo + "'}";
    }
}
