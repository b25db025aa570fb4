/*
 * Reports the outcome of one share. The constants are the codes retCode may hold, grouped by
 * thousands per target: 1000s for QQ, 2000s for WeChat, 3000s for BBS, and 0 for success.
 */
package com.tencent.ysdk.module.share.impl;

/** The outcome of one share: where it went, its code and message. */
public class ShareRet {
    public static final int SUCCESS = 0;
    public static final int ERR_QQ_ERR_COMM = 1001;
    public static final int ERR_QQ_ERR_USER_CANCEL = 1002;
    public static final int ERR_WX_ERR_ERR_COMM = 2001;
    public static final int ERR_WX_ERR_USER_CANCEL = 2002;
    public static final int ERR_WX_ERR_SENT_FAILED = 2003;
    public static final int ERR_WX_ERR_AUTH_DENIED = 2004;
    public static final int ERR_WX_ERR_UNSUPPORT = 2005;
    public static final int ERR_WX_ERR_UNKNOWN = 2006;
    public static final int ERR_BBS_ERR_COMM = 3001;

    public enum ShareType {
        QQFriend, QZone, WXFriend, WXTimeLine, BBS, QQFriendURL, QZoneURL, WXFriendURL, WXTimeLineURL
    }

    /**
     * Null until the share flow sets it, so toString prints "null" for a result built without a
     * target.
     */
    public ShareType shareType;
    public boolean isFromCap;
    public int retCode;
    public String retMsg = "";
    public String extInfo = "";
    public String url = "";

    @Override
    public String toString() {
        return "ShareRet{shareType=" + shareType + ", isFromCap=" + isFromCap + ", retCode=" + retCode
                + ", retMsg='" + retMsg + "', extInfo='" + extInfo + "', url='" + url + "'}";
    }
}
