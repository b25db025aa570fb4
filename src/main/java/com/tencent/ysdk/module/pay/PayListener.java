package com.tencent.ysdk.module.pay;

/** The game's listener for the result of a payment. */
public interface PayListener {
    /**
     * Receives the result of a payment as a filled PayRet.
     */
    void OnPayNotify(PayRet ret);
}
