package com.tencent.ysdk.framework.common;

import java.io.Serializable;

/** One key and value, as handed to the game in WakeupRet.ext_info. */
public class KVPair implements Serializable {
    public String key = "";
    public String value = "";

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
