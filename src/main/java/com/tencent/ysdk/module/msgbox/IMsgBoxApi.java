package com.tencent.ysdk.module.msgbox;

/** The game's entry to the message box: show a message given as an item or as JSON. */
public interface IMsgBoxApi {
    String getMsgBoxVersion();

    void showMsgBoxObj(MsgItem msg);

    void showMsgBoxObj(String msgJSON);
}
