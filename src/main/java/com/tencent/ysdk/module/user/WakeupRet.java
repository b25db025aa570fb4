package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.KVPair;

import java.util.Vector;

/** The game was started by another app (QQ, WeChat) with this account and these extras. */
public class WakeupRet {
    /**
     * Starts at 0, unlike the -1 of the login and pay results.
     */
    public int flag;
    public int platform;
    public String open_id = "";
    public Vector<KVPair> ext_info = new Vector<>();

    @Override
    public String toString() {
        return "flag: " + flag + ", platform: " + platform + ", open_id: "
                + open_id + ", ext_info: " + ext_info;
    }
}
