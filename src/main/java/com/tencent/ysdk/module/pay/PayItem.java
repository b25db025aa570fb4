package com.tencent.ysdk.module.pay;

/** An item the game sells: price in the smallest unit, num items a purchase. */
public class PayItem {
    public String id = "";
    public String name = "";
    public String desc = "";
    public String unit = "";
    public int price;
    /**
     * One item a purchase unless the game sets another count.
     */
    public int num = 1;
}
