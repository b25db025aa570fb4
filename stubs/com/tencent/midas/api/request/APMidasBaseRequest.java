package com.tencent.midas.api.request;

/**
 * Stand-in for the Midas pay SDK's pay request base (com.tencent.midas.api.request): the session
 * (offer, account and its token) and what is bought, as the pay callers fill it.
 */
public class APMidasBaseRequest {
    public String offerId = "";
    public String openId = "";
    public String openKey = "";
    public String sessionId = "";
    public String sessionType = "";
    public String pf = "";
    public String pfKey = "";
    public String acctType = "";
    public String zoneId = "";
    /** The amount of game currency to buy, as text. */
    public String saveValue = "";
    public String remark = "";
    public String reserv = "";
    public String h5Url = "";
    public String resId = "";
    public boolean isCanChange = true;
    public byte[] resData;
    public int gameLogo;
    public int mallType;
    public final MpInfo mpInfo = new MpInfo();
    public final ExtendInfo extendInfo = new ExtendInfo();

    /** The pay channel and discount the pay page offers. */
    public static class MpInfo {
        public String payChannel = "";
        public String discountType = "";
        public String discountUrl = "";
        public String drmInfo = "";
        public String discoutId = "";
        public String extras = "";
    }

    /** How the pay page shows the amount. */
    public static class ExtendInfo {
        public String unit = "";
        public boolean isShowNum = true;
        public boolean isShowListOtherNum = true;
    }

    public void setUnit(String unit) {
        extendInfo.unit = unit;
    }

    public void setShowNum(boolean showNum) {
        extendInfo.isShowNum = showNum;
    }

    public void setPayChannel(String payChannel) {
        mpInfo.payChannel = payChannel;
    }
}
