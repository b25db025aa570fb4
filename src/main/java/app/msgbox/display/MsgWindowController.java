/*
 * Shows message-box items as a popup window, a top-anchored tips bar, a toast, or an H5 page. The
 * pop, tips and H5 methods capture the current msgItem and queue a FloatingTask on
 * FloatingTaskManager. When the task runs, it clones the item, attaches a MsgBubbleCommand bound
 * to the clone, reports the preload and shows the view. Views are added to the current activity's
 * WindowManager as application panels, and onCommand runs a MsgDisplayCommand passed in as a plain
 * Object.
 */
package app.msgbox.display;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.image.DisplayUtil;
import app.bubble.MsgBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingTaskManager;

import java.util.HashMap;

/**
 * Holds the current msgItem that the show methods read; each queued window sets it back to the
 * item it was queued for when it runs.
 */
public class MsgWindowController implements MsgWindowApi
{

    /**
     * Reassigned on every add, so it holds the window manager of the activity current at the most
     * recent add.
     */
    public WindowManager     windowManager;
    public MsgItem           msgItem;
    /**
     * Last command received by onCommand; it is kept after it runs.
     */
    public MsgDisplayCommand pendingCommand;
    /**
     * Replaced with a new view each time a tips task runs.
     */
    public TipsView          tipsView;

    public MsgWindowController()
    {

    }

    /**
     * 展示popwindow
     */
    public void showPopWindow()
    {
        final MsgItem queuedItem = msgItem;
        // The window body runs later inside the FloatingTask, on the item queued here.
        // It works on a clone so the bubble command is bound to its own copy.
        FloatingTaskManager.getInstance().addTask( new com.tencent.ysdk.shell.framework.floatingwindow.FloatingTask( 2 )
        {
            @Override
            public void execute()
            {
                // Restores the shared field before reportUrl, which reads msgItem instead of
                // taking the item as a parameter.
                msgItem = queuedItem;
                try
                {
                    reportUrl( msgItem.getBgPicUrl(), "2" );
                    MsgItem msgItemTemp = msgItem.cloneSelf();
                    MsgBubbleCommand bubbleCommand = new MsgBubbleCommand( msgItemTemp );
                    msgItemTemp.setBubbleCommand( bubbleCommand );
                    PopupView popupView = new PopupView( SdkConfig.getInstance().getResourceContext() );
                    // The view is attached before bind, so bind fills in a view that is already in
                    // the window.
                    addToWindow( popupView );
                    popupView.bind( msgItemTemp );
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        } );
    }

    public void addToWindow( View view )
    {
        Context context = com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getActivity();
        windowManager = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE );
        // An attached view has a parent, so the same view is never added twice.
        if (view.getParent() == null)
        {
            WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            );
            // -2 is WRAP_CONTENT in both directions, so the panel takes the size of the view.
            windowLayoutParams.height = -2;
            windowLayoutParams.width = -2;
            windowLayoutParams.format = PixelFormat.TRANSLUCENT;

            windowManager.addView( view, windowLayoutParams );
        }
    }

    public void addToWindowWithSize( View view, int height, int width )
    {
        Context context = com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getActivity();
        windowManager = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE );
        if (view.getParent() == null)
        {
            WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            );
            windowLayoutParams.height = height;
            windowLayoutParams.width = width;
            // Unlike addToWindow, the panel sits at the top centre, takes no focus, and lets
            // touches outside it reach the windows behind.
            windowLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowLayoutParams.format = PixelFormat.TRANSLUCENT;
            windowManager.addView( view, windowLayoutParams );
        }
    }

    /**
     * 展示tipswindow
     */
    public void showTipsWindow()
    {
        final MsgItem queuedItem = msgItem;
        FloatingTaskManager.getInstance().addTask( new com.tencent.ysdk.shell.framework.floatingwindow.FloatingTask( 2 )
        {

            @Override
            public void execute()
            {
                msgItem = queuedItem;
                try
                {
                    reportUrl( msgItem.getBgPicUrl(), "4" );

                    tipsView = new TipsView( SdkConfig.getInstance().getResourceContext() );

                    MsgItem msgItemTemp = msgItem.cloneSelf();
                    MsgBubbleCommand bubbleCommand = new MsgBubbleCommand( msgItemTemp );
                    msgItemTemp.setBubbleCommand( bubbleCommand );
                    // Height wraps the content (-2) and width spans the full screen width.
                    addToWindowWithSize( tipsView, -2, DisplayUtil.getScreenWidth( tipsView.getContext() ) );
                    tipsView.bind( msgItemTemp );
                }
                catch (Exception e)
                {
                }
            }
        } );
    }

    /**
     * Builds a tracked url from the item's message and business ids and reports its preload
     * duration; reportType tags the window kind, with 2 for pop, 3 for H5 and 4 for tips in this
     * class.
     */
    public final void reportUrl( String url, String reportType )
    {
        String reportUrl = com.tencent.ysdk.shell.framework.stats.MsgBoxReport.appendTrackParams( url, msgItem.getMessageId(), msgItem.getBussinessId() );
        com.tencent.ysdk.shell.framework.stats.MsgBoxReport.reportPreLoadDuration( msgItem.getDuration(), reportUrl, reportType, false );
    }

    /**
     * 展示toastwindow
     */
    public void showToastWindow()
    {
        try
        {
            // Runs at once rather than being queued like the other windows, and reads msgItem at
            // call time; failures are ignored.
            Toast.makeText( SdkConfig.getInstance().getContext(), msgItem.getText(), Toast.LENGTH_LONG ).show();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * 展示webview
     */
    public void showH5Window()
    {

        final MsgItem queuedItem = msgItem;
        FloatingTaskManager.getInstance().addTask( new com.tencent.ysdk.shell.framework.floatingwindow.FloatingTask( 2 )
        {
            @Override
            public void execute()
            {
                msgItem = queuedItem;
                // Extras handed to the browser carry the push and business ids.
                HashMap<String, String> customExtra = new HashMap<String, String>();
                customExtra.put( "pushId", msgItem.getMessageId() );
                customExtra.put( "businessId", msgItem.getBussinessId() );
                reportUrl( msgItem.getH5Url(), "3" );
                MsgItem msgItemTemp = msgItem.cloneSelf();
                MsgBubbleCommand bubbleCommand = new MsgBubbleCommand( msgItemTemp );
                msgItemTemp.setBubbleCommand( bubbleCommand );
                // Opens the clone's url with tracking parameters; when the browser window closes,
                // BubbleCallback runs the same bubble command attached to the clone.
                com.tencent.ysdk.shell.framework.jump.UrlJumper.jumpToUrlWithCallback( SdkConfig.getInstance().getResourceContext(), com.tencent.ysdk.shell.framework.stats.MsgBoxReport.appendTrackParams( msgItemTemp.getH5Url(), msgItemTemp.getMessageId(), msgItemTemp.getBussinessId() ), null, 8, customExtra, new BubbleCallback( bubbleCommand ) );
            }
        } );

    }

    @Override
    public void onCommand( Object o )
    {
        // The cast throws ClassCastException if the argument is not a MsgDisplayCommand.
        pendingCommand = (MsgDisplayCommand)o;
        pendingCommand.execute();
    }
}
