/*
 * Carries one response's integer code, message text and Gson JsonObject data payload, with
 * field-by-field equality and hashing. HTTP callbacks receive it, and callers read getData() and
 * pull named members out of that object.
 */
package com.beltetec.base;

import com.google.gson.JsonObject;

/**
 * 返回类
 */

public class ResponseVo {
    private int code;
    private String message;
    private JsonObject data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseVo(code=" + getCode() + ", message=" + getMessage() + ", data=" + getData() + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ResponseVo)) return false;
        final ResponseVo other = (ResponseVo) o;
        if (!other.canEqual((Object) this)) return false;
        // The code is compared by value first. Message and data then use null-safe equals, with
        // data relying on JsonObject's own equals.
        if (this.getCode() != other.getCode()) return false;
        final Object this$message = this.getMessage();
        final Object other$message = other.getMessage();
        if (this$message == null ? other$message != null : !this$message.equals(other$message))
            return false;
        final Object this$data = this.getData();
        final Object other$data = other.getData();
        if (this$data == null ? other$data != null : !this$data.equals(other$data)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Fields are folded in the order code, message, data, using multiplier 59 and 43 for a
        // null field. For example, code 0 with a null message and null data gives ((1 * 59 + 0) *
        // 59 + 43) * 59 + 43 = 207959.
        result = result * PRIME + this.getCode();
        final Object $message = this.getMessage();
        result = result * PRIME + ($message == null ? 43 : $message.hashCode());
        final Object $data = this.getData();
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        return result;
    }

    /**
     * equals calls this on the other object, so a subclass that overrides it can refuse equality
     * with a plain ResponseVo.
     */
    public boolean canEqual(Object other) {
        return other instanceof ResponseVo;
    }
}
