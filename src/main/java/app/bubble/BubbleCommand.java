/*
 * Base for bubble commands: execute decides from a timestamp kept in shared preferences whether to
 * call the subclass's show(), and logs any exception instead of throwing.
 */
package app.bubble;

import app.report.SdkUtils;
import app.storage.Logger2;

import com.tencent.ysdk.module.icon.IBubbleCommand;

public abstract class BubbleCommand implements IBubbleCommand
{
    @Override
    public void execute()
    {
        try
        {
            // Only MsgBubbleCommand instances work here; any other subclass throws
            // ClassCastException, which the catch below logs.
            MsgBubbleCommand command = (MsgBubbleCommand) this;
            boolean show = true;
            if ((command.item != null) && (command.item.getMsgAction() != null) &&
                (command.item.getMsgAction().getActionType() != 0))
            {
                //5秒之内，只能弹出一个小icon，如果是点击类型是弹窗，则需要5秒之后才能调用接口
                Object ob = SdkUtils.getSpValue("key_last_show_bubble_timestamp", 0L);
                if (ob instanceof Long)
                {
                    long lastShowTimestamp =(long) ob;
                    if ((System.currentTimeMillis() - lastShowTimestamp) >= 5 *  1000)
                    {
                        show = false;
                    }
                }
            }

            // show() runs only when the item has a non-zero action type, the stored value is a
            // Long and 5000 ms or more have passed; with the default 0L the first call qualifies.
            if (!show)
            {
                show();
            }
        }
        catch (Exception e)
        {
            Logger2.logException("AbstractBubbleCommand", e);
        }
    }

    public abstract void show();
}
