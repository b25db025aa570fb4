/*
 * Popup view for a message item. It inflates the pop layout and binds the title, text, button
 * label, button url and banner image from the item. It handles dismissal by the close button, the
 * push button, a tap outside the content area and the back key. Each dismissal removes the view
 * from the activity's window manager and sends an exposure report through reportClick and a click
 * event through reportPopClick. The banner loads on a background thread and is posted back to the
 * view.
 */
package app.msgbox.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.ImageFetchTask;
import app.report.SdkUtils;
import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.stats.MsgBoxReport;

import java.net.URL;
import java.util.HashMap;

public class PopupView extends RelativeLayout implements View.OnClickListener
{

    public ImageView       closeButton;
    public TextView        titleView;
    public TextView        contentView;
    public Button          pushButton;
    public RelativeLayout  contentLayout;
    public ImageView       bannerView;

    /**
     * Runs when the close button is pressed; it is set from the item in bind.
     */
    public IBubbleCommand bubbleCommand;
    /**
     * Used as the tracked url in exposure reports, so reports sent before bind, or for an item
     * without a banner url, carry null.
     */
    public String          bgPicUrl;
    public String          pushButtonUrl;
    public String messageId;
    public String businessId;

    public PopupView( Context context )
    {
        super( context );
        LayoutInflater layoutInflater = LayoutInflater.from( context );
        layoutInflater.inflate( SdkUtils.getLayoutId( "com_tencent_ysdk_msgbox_popwindow_view" ),
                this );

        closeButton = (ImageView)findViewById( SdkUtils.getIdResIdDefault( "com_tencent_ysdk_icon_forcepop_xx" ) );
        titleView = (TextView)findViewById( SdkUtils.getIdResIdDefault( "com_tencent_ysdk_icon_forcepop_title" ) );
        contentView = (TextView)findViewById( SdkUtils.getIdResIdDefault( "com_tencent_ysdk_icon_forcepop_content" ) );
        pushButton = (Button)findViewById( SdkUtils.getIdResIdDefault( "com_tencent_ysdk_icon_forcepop_button" ) );
        contentLayout = (RelativeLayout)findViewById( SdkUtils.getIdResIdDefault( "com_tencent_ysdk_icon_forcepop_layout" ) );
        bannerView = (ImageView)findViewById( SdkUtils.getIdResIdDefault( "com_tencent_ysdk_icon_forcepop_banner" ) );

        closeButton.setOnClickListener( this );
        pushButton.setOnClickListener( this );
        contentLayout.setOnClickListener( this );

        // The view itself is clickable, so taps on the popup outside contentLayout reach the last
        // branch of onClick and dismiss it.
        setOnClickListener( this );

        // Requests focus so that key events, including back, are dispatched to this view.
        requestFocus();
    }

    public final void removeFromWindow()
    {
        // A view that is not attached has no parent, so calling this twice removes the view only
        // once.
        if ( getParent() != null )
        {
            Context context = SdkConfig.getInstance().getActivity();
            WindowManager windowManager = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
            windowManager.removeView( this );
        }
    }

    /**
     * Exposure click codes used by callers: 1 close, 2 outside tap, 3 back key, 4 push button.
     */
    public final void reportClick( int clickType )
    {
        String customReportData = MsgBoxReport.appendTrackParams( bgPicUrl, messageId, businessId );
        MsgBoxReport.reportExposure( customReportData, clickType, "2" );
    }

    /**
     * Blank fields leave the inflated layout's default text in place, and a blank button url
     * leaves pushButtonUrl as it was.
     */
    public void bind( MsgItem msgItem )
    {
        if ( !SdkUtils.isBlank( msgItem.getTitle() ) )
        {
            titleView.setText( msgItem.getTitle() );
        }
        if ( !SdkUtils.isBlank( msgItem.getText() ) )
        {
            contentView.setText( msgItem.getText() );
        }
        if ( !SdkUtils.isBlank( msgItem.getPushButtonText() ) )
        {
            pushButton.setText( msgItem.getPushButtonText() );
        }
        if ( !SdkUtils.isBlank( msgItem.getPushButtonUrl() ) )
        {
            pushButtonUrl = msgItem.getPushButtonUrl();
        }
        if ( !SdkUtils.isBlank( msgItem.getBgPicUrl() ) )
        {
            // The old image is cleared first, so nothing stale shows while the new banner
            // downloads.
            bannerView.setImageBitmap( null );
            bgPicUrl = msgItem.getBgPicUrl();
            new Thread( new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        URL url = new URL( bgPicUrl );
                        long startTime = SystemClock.elapsedRealtime();
                        final Bitmap bitmap = ImageFetchTask.decode( url );
                        // A null bitmap skips both the load-duration report and the image update.
                        if ( bitmap != null )
                        {
                            long duration = SystemClock.elapsedRealtime() - startTime;
                            String reportUrl = MsgBoxReport.appendTrackParams( bgPicUrl, msgItem.getMessageId(), msgItem.getBussinessId() );
                            MsgBoxReport.reportLoadDuration( duration, reportUrl, "2" );
                            // post runs the update on the UI thread, because views must not be
                            // changed from the download thread.
                            bannerView.post( new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    bannerView.setImageBitmap( bitmap );
                                }
                            } );
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            } ).start();
        }

        // The reports and click handlers read these fields, so bind must run before anyone
        // interacts with the popup.
        messageId = msgItem.getMessageId();
        businessId = msgItem.getBussinessId();
        this.bubbleCommand = msgItem.getBubbleCommand();
    }

    /**
     * Pop click codes: 1 close button, 2 push button, 3 outside tap, 4 back key.
     */
    public void reportPopClick( int clickType )
    {
        HashMap<String, String> extraMap = new HashMap<String, String>();
        extraMap.put( "click_type", String.valueOf( clickType ) );
        extraMap.put( "pushId", String.valueOf( messageId ) );
        SdkUtils.reportMsgBox( "YSDK_MsgBox_POP_CLICK", 0, "pop click", extraMap );
    }

    @Override
    public boolean dispatchKeyEvent( KeyEvent event )
    {
        // Only the key-down half of a back press dismisses; the key-up event falls through to the
        // default dispatch.
        if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK )
        {
            if ( event.getAction() == KeyEvent.ACTION_DOWN )
            {
                reportPopClick( 4 );
                reportClick( 3 );

                removeFromWindow();

                return true;
            }
        }

        return super.dispatchKeyEvent( event );
    }

    @Override
    public void onClick( View view )
    {
        // The close button is matched by resource id and the other views by identity.
        if ( view.getId() == SdkUtils.getIdResIdDefault( "com_tencent_ysdk_icon_forcepop_xx" ) )
        {
            reportClick( 1 );
            removeFromWindow();
            if ( bubbleCommand != null )
            {
                bubbleCommand.execute();
            }
            reportPopClick( 1 );
        }
        else if ( view == pushButton )
        {
            reportClick( 4 );
            if ( !SdkUtils.isBlank( pushButtonUrl ) )
            {
                com.tencent.ysdk.shell.framework.jump.UrlJumper.jumpToUrl( SdkConfig.getInstance().getContext(), pushButtonUrl, 4 );
            }

            // Removes the view the same way removeFromWindow does, but this path does not run the
            // bubble command.
            if ( getParent() != null )
            {
                Context context = SdkConfig.getInstance().getActivity();
                WindowManager windowManager = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
                windowManager.removeView( this );
            }
            reportPopClick( 2 );
        }
        else
        {
            // Taps on the content area itself are ignored, so only taps on the surrounding popup
            // dismiss it.
            if ( view == contentLayout )
            {
                return;
            }
            reportClick( 2 );
            removeFromWindow();
            reportPopClick( 3 );
        }
    }
}
