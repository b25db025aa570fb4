package com.tencent.ysdk.module.user;

import java.util.Vector;

/** The answer to a user-info query: info_type 1 is the user's own profile. */
public class UserRelationRet {
    public int ret = 1;
    public int flag = -1;
    public String msg = "";
    public int platform;
    public int info_type;
    /**
     * Starts empty, so it is never null unless reassigned.
     */
    public Vector<PersonInfo> persons = new Vector<>();

    @Override
    public String toString() {
        return "ret: " + ret + ", flag: " + flag + ", msg: " + msg + ", platform: " + platform
                + ", info_type: " + info_type + ", persons: " + persons;
    }
}
