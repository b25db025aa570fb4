/*
 * Message box module registered as "msgBox". init builds a MsgWindowController, a MsgBoxDispatcher
 * that shows through it, and a MsgBoxController that schedules through the dispatcher, but only
 * when the YSDK_MSG_BOX_SWITCH config is true (the default). With the switch off, all three stay
 * null and every MsgBoxModule call here returns without effect.
 */
package app.msgbox.display;

import org.json.JSONException;

import app.module2.BaseModule;
import app.msgbox.MsgBoxModule;
import app.storage.Logger;

import com.tencent.ysdk.module.msgbox.MsgItem;

public class MsgBoxModuleImpl extends BaseModule implements MsgBoxModule {

    public MsgBoxController controller;

    public MsgBoxDispatcher dispatcher;

    public MsgWindowController dataSource;

    public MsgBoxModuleImpl() {
        super();
        moduleName = "msgBox";
    }

    @Override
    public void init() {
        final boolean isSwitchEnable = com.tencent.ysdk.shell.framework.config.ConfigManager.getBoolean("YSDK_MSG_BOX_SWITCH", true);
        if (isSwitchEnable) {
            this.dataSource = new MsgWindowController();
            this.dispatcher = new MsgBoxDispatcher(dataSource);
            controller = new MsgBoxController(dispatcher);
        } else {
            Logger.warn("YSDK MSGBOX", "MsgBox is closed");
        }
    }

    @Override
    public void showMsgItem(MsgItem msgItem) {
        if (null == dispatcher) {
            return;
        }
        dispatcher.scheduleShow(msgItem);
    }

    @Override
    public void refreshMsgBox() {
        if (null == dataSource) {
            return;
        }
        // Dismisses only the tips view the window controller currently holds, if there is one.
        final TipsView tipsView = dataSource.tipsView;
        if (null != tipsView) {
            tipsView.dismiss();
        }
    }

    @Override
    public void setJsonData(String msgJSON) {
        if (null == controller) {
            return;
        }
        try {
            // A good parse schedules the item through message 3; bad JSON is only logged.
            controller.jsonParser.parseJson(msgJSON);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log("MsgBox Data Source get Bad Json String");
        }
    }
}
