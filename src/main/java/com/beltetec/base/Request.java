/*
 * Holds a single sign string and gives Request value equality, hashing and a readable toString
 * based on it.
 */
package com.beltetec.base;

/**
 * 请求参数类
 */

public class Request {
    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "Request(sign=" + getSign() + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Request)) return false;
        final Request other = (Request) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$sign = this.getSign();
        final Object other$sign = other.getSign();
        // Two requests are equal when both signs are null or the signs are equal. The canEqual
        // check before this lets a subclass refuse equality with a plain Request.
        if (this$sign == null ? other$sign != null : !this$sign.equals(other$sign)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $sign = this.getSign();
        // A null sign contributes 43, so a Request with no sign hashes to 1 * 59 + 43 = 102.
        result = result * PRIME + ($sign == null ? 43 : $sign.hashCode());
        return result;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Request;
    }
}
