/*
 * Displays one message item. It stores the item on the controller, picks a window kind from the
 * item's message type, then reports the show event with the message id and H5 url. Types 1 to 4
 * map to the pop, tips, toast and H5 windows; any other type shows nothing and sends no report.
 * Any exception is printed and swallowed.
 */
package app.msgbox.display;

import app.report.SdkUtils;
import com.tencent.ysdk.module.msgbox.MsgItem;

import java.util.HashMap;

public class MsgShowTask implements Runnable
{

    public final MsgWindowController presenter;
    public final MsgItem             msgItem;

    public MsgShowTask( MsgWindowController presenter, MsgItem msgItem )
    {
        this.presenter = presenter;
        this.msgItem = msgItem;
    }

    @Override
    public void run()
    {
        try
        {
            // Must come before the show call, because the controller's show methods read msgItem
            // to decide which item they queue or display.
            presenter.msgItem = msgItem;
            String reportEventName = null;
            String reportEventMsg = null;
            switch (msgItem.getMessageType())
            {
                case 1:
                    reportEventName = "YSDK_MsgBox_POP";
                    reportEventMsg = "showPopView";

                    presenter.showPopWindow();
                    break;
                case 2:
                    reportEventName = "YSDK_MsgBox_SHOW_TIPS";
                    reportEventMsg = "showTipsView";

                    presenter.showTipsWindow();
                    break;
                case 3:
                    reportEventName = "YSDK_MsgBox_SHOW_TOAST";
                    reportEventMsg = "showToast";

                    presenter.showToastWindow();
                    break;
                case 4:
                    reportEventName = "YSDK_MsgBox_SHOW_H5";
                    reportEventMsg = "showH5View";

                    presenter.showH5Window();
                    break;
                default:
                    break;
            }

            // The map is built even when no event was chosen, and both the id and the url go in
            // under two key spellings each.
            HashMap<String, String> reportMap = new HashMap<String, String>();
            reportMap.put( "pushId", msgItem.getMessageId() );
            reportMap.put( "loadH5", msgItem.getH5Url() );

            reportMap.put( "msg_id", msgItem.getMessageId() );
            reportMap.put( "msg_url", msgItem.getH5Url() );
            if (reportEventName != null)
                SdkUtils.reportMsgBox( reportEventName, 0, reportEventMsg, reportMap );

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
