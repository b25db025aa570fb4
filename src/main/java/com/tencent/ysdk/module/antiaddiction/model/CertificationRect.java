/*
 * Holds the answer to a certification query in one of two forms, chosen by the constructor the
 * caller uses.
 */
package com.tencent.ysdk.module.antiaddiction.model;

/** The answer to a real-name certification query: the user's state, or an error. */
public class CertificationRect {
    public int errorCode;
    public String errorMsg = "";
    public int isRealName;
    public int adultType;

    /**
     * State form: errorCode stays 0 and errorMsg stays empty.
     */
    public CertificationRect(int isRealName, int adultType) {
        this.isRealName = isRealName;
        this.adultType = adultType;
    }

    /**
     * Error form: isRealName and adultType stay 0, so check errorCode before reading them.
     */
    public CertificationRect(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "CertificationRect{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "', isRealName="
                + isRealName + ", adultType=" + adultType + "}";
    }
}
