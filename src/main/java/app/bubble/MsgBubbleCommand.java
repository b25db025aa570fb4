/*
 * Bubble command for a message item: show binds the item to the bubble manager, stores the current
 * time that BubbleCommand.execute compares against, and reports a bubble-show event.
 */
package app.bubble;

import app.icon.BubbleManager;
import app.report.AppInfo;
import app.report.SdkUtils;
import app.report2.ReportHelper;
import app.user.LoginManager;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class MsgBubbleCommand extends BubbleCommand
{
    public MsgItem item;

    @Override
    public void show()
{
    BubbleManager.getInstance().bindMsgItem(MsgBubbleCommand.this.item);

    //限制弹窗消息气泡时间为5秒
    SdkUtils.putSharedPreference("key_last_show_bubble_timestamp", System.currentTimeMillis());

    // Report fields describe the host app, media channel and SDK version; bubbleType is the item's
    // message type written as a decimal string.
    Map<String, String> reportParams = new HashMap<>();
    reportParams.put("app_name", AppInfo.getAppName(SdkConfig.getInstance().getContext()));
    reportParams.put("media_type", SdkConfig.getInstance().getMediaType());
    reportParams.put("media_version", AppInfo.getAppVersion(SdkConfig.getInstance().getContext()));
    reportParams.put("media_channel", SdkConfig.getInstance().getChannel());
    reportParams.put("log_version", SdkConfig.getInstance().getSdkVersion());
    reportParams.put("bubbleType", Integer.toString(
        MsgBubbleCommand.this.item.getMessageType()));

    // The login record's platform and open_id tag the report event.
    UserLoginRet ret = LoginManager.getInstance().getLoginRecord();
    ReportHelper.reportEvent("YSDK_Bubble_Show", 0, "bubble show", ret.platform,
        ret.open_id, reportParams, System.currentTimeMillis(), true);
}

    /**
     * item may be null; BubbleCommand.execute then skips show, but show itself dereferences it.
     */
    public MsgBubbleCommand(MsgItem item) { this.item = item; }
}
