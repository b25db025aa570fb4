/*
 * Adapts a MsgBubbleCommand to a browser window callback: closing the window runs the command,
 * whatever the result code, while show and load events do nothing.
 */
package app.msgbox.display;

import app.bubble.MsgBubbleCommand;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWindow;

public class BubbleCallback implements BrowserWindow.BrowserCallback
{
    public final MsgBubbleCommand command;

    public BubbleCallback( MsgBubbleCommand command )
    {
        this.command = command;
    }

    @Override
    public void onShow()
    {

    }

    @Override
    public void onClose( int resultCode )
    {
        command.execute();
    }

    @Override
    public void onLoad()
    {

    }
}
