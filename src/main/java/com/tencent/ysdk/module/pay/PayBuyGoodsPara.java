/*
 * Holds a purchase request as public fields. The strings default to "", the flags to false and the
 * numbers to 0, while resData starts null.
 */
package com.tencent.ysdk.module.pay;

/** What a purchase asks the pay service for. */
public class PayBuyGoodsPara {
    public String zoneId = "";
    public String unit = "";
    public String payChannel = "";
    public String goodsTokenUrl = "";
    public String prodcutId = "";
    public String reserv = "";
    public String ysdkExt = "";
    public boolean isShowNum;
    public boolean isCanChange;
    public int mallType;
    public int tokenType;
    public int gameLogo;
    public byte[] resData;
}
