/*
 * Operations the registered message box module offers to MsgBoxManager.
 */
package app.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface MsgBoxModule {

    void showMsgItem(MsgItem msgItem);
    
    void setJsonData(String msgJSON);

    // 关闭当前的提示视图
    void refreshMsgBox();
}
