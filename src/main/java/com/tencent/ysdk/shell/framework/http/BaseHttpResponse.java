package com.tencent.ysdk.shell.framework.http;

import app.util2.JsonWrapper;

/**
 * The base of every SDK backend response. setResult parses a reply through parse (which
 * subclasses override, calling parseCommon first); setError records a failed request.
 */
public class BaseHttpResponse {
    /** The reply's "ret", or the failure code. */
    public int ret;
    /** The reply's "errcode" when it has one, else ret. */
    public int errorCode;
    public String msg = "";

    public void setResult(int ret, JsonWrapper json) {
        this.ret = ret;
        // errorCode starts as ret; parseCommon may replace both from the reply.
        this.errorCode = ret;
        parse(json);
    }

    public void setError(int code, String msg) {
        this.ret = code;
        this.errorCode = code;
        this.msg = msg;
    }

    public void parse(JsonWrapper json) {
        parseCommon(json);
    }

    public void parseCommon(JsonWrapper json) {
        // No JSON: ret and errorCode keep the values setResult set.
        if (json == null) {
            return;
        }
        // A reply without "ret" keeps the code passed to setResult.
        ret = json.optInt("ret", ret);
        // Falls back to the ret just parsed, so a reply with only "ret": 5 gives errorCode 5.
        errorCode = json.optInt("errcode", ret);
        msg = json.optString("msg", "");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ret=" + ret + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
