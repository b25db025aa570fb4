/*
 * Tips bar for a message item, inflated from a landscape or portrait layout chosen by the
 * activity's orientation. bind fills in the text, the button label and an icon loaded on a
 * background thread, then picks one of two modes. With no button url only the content line shows
 * and a delayed ShowDelayTask is posted; otherwise the icon, check button, close button and check
 * text show. Page-in is reported at bind and page-out, with stay time, at dismiss. A click either
 * opens the float window at a matching bubble item, jumps to the button url, or closes the bar.
 */
package app.msgbox.display;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.device.DeviceInfo2;
import app.image.ImageFetchTask;
import app.report.SdkUtils;
import app.icon.BubbleManager;
import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.stats.MsgBoxReport;
import app.util.TextHelper;

import java.net.URL;
import java.util.HashMap;

public class TipsView extends RelativeLayout implements View.OnClickListener
{
    /**
     * Clickable root of the tips bar; a tap on it counts as a jump click only when a button url is
     * set.
     */
    public LinearLayout tipsLayout;
    public TextView contentView;
    public TextView contentCheckView;
    public TextView checkButton;
    public ImageView tipsIcon;
    public ImageView closeButton;

    public String bgPicUrl;
    public String pushButtonUrl;
    /**
     * Wall-clock time taken at bind, used by dismiss to compute the stay duration.
     */
    public long showTimeMillis;
    public String messageId;
    public String businessId;
    public IBubbleCommand bubbleCommand;

    public TipsView( Context context )
    {
        super( context );

        // Any orientation other than portrait, including undefined, picks the landscape layout.
        boolean isLandscape = DeviceInfo2.getScreenOrientation( SdkConfig.getInstance().getActivity() ) != Configuration.ORIENTATION_PORTRAIT;
        LayoutInflater layoutInflater = LayoutInflater.from( context );
        layoutInflater.inflate( SdkUtils.getLayoutId( isLandscape ? "com_tencent_ysdk_msgbox_tips_view_landscape" :
                        "com_tencent_ysdk_msgbox_tips_view_portrait" ),
                         this );

        tipsLayout = (LinearLayout) findViewById( SdkUtils.getIdResIdDefault( "ysdk_msg_box_tips" ) );
        tipsIcon = (ImageView) findViewById( SdkUtils.getIdResIdDefault( "ysdk_msg_box_tips_icon" ) );
        contentView = (TextView) findViewById( SdkUtils.getIdResIdDefault( "ysdk_msg_box_tips_content" ) );
        contentCheckView = (TextView) findViewById( SdkUtils.getIdResIdDefault( "ysdk_msg_box_tips_content_check" ) );
        checkButton = (TextView) findViewById( SdkUtils.getIdResIdDefault( "ysdk_msg_box_tips_check_button" ) );
        closeButton = (ImageView) findViewById( SdkUtils.getIdResIdDefault( "ysdk_msg_box_tips_close_button" ) );

        tipsLayout.setOnClickListener( this );
        checkButton.setOnClickListener( this );
        closeButton.setOnClickListener( this );
    }

    /**
     * Returns false and does nothing when the view is not attached, so a second dismiss neither
     * reruns the bubble command nor sends another page-out report.
     */
    public boolean dismiss()
    {
        if ( getParent() != null )
        {
            Context context = SdkConfig.getInstance().getActivity();
            WindowManager windowManager = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
            windowManager.removeView( this );
            if( bubbleCommand != null )
                bubbleCommand.execute();
            // Elapsed milliseconds since bind: a bar bound at time 1000 and dismissed at 3500
            // reports 2500.
            int  stayDurationMillis = (int) (System.currentTimeMillis() - showTimeMillis);
            HashMap reportMap = TextHelper.twoEntryMap( "msg_id", messageId,
                    "business_id", businessId );
            reportMap.put( "stay_duration", String.valueOf( stayDurationMillis ) );
            reportMap.put( "report_element", "page" );
            SdkUtils.reportMsgBox( "YSDK_MsgBar_PageOut", 0,"MsgBarPageOut", reportMap );
            return true;
        }
        return false;
    }

    public void bind( MsgItem msgItem )
    {
        // The same text goes to both content views, because either one may be shown depending on
        // the mode chosen below.
        if( !SdkUtils.isBlank( msgItem.getText() ) )
        {
            contentCheckView.setText( msgItem.getText() );
            contentView.setText( msgItem.getText() );
        }
        if( !SdkUtils.isBlank( msgItem.getPushButtonText() ) )
        {
            checkButton.setText( msgItem.getPushButtonText() );
        }
        if( !SdkUtils.isBlank( msgItem.getPushButtonUrl() ) )
        {
            pushButtonUrl = msgItem.getPushButtonUrl();
        }
        if( !SdkUtils.isBlank( msgItem.getBgPicUrl() ) )
        {
            bgPicUrl = msgItem.getBgPicUrl();
            new Thread( new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL( bgPicUrl );
                        long startTime = SystemClock.elapsedRealtime();
                        final Bitmap bitmap = ImageFetchTask.decode( url );
                        if ( bitmap != null ) {
                            long duration = SystemClock.elapsedRealtime() - startTime;
                            String reportUrl = MsgBoxReport.appendTrackParams( bgPicUrl, msgItem.getMessageId(), msgItem.getBussinessId() );
                            MsgBoxReport.reportLoadDuration( duration, reportUrl, "4" );
                            tipsIcon.post( new Runnable() {
                                @Override
                                public void run() {
                                    tipsIcon.setImageBitmap( bitmap );
                                }
                            } );
                        }
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // The mode depends on the field and not only on this item, so a url kept from an earlier
        // bind on the same view keeps the button mode.
        if ( TextUtils.isEmpty(pushButtonUrl))
        {
            contentView.setVisibility( VISIBLE );
            // The delay is the item's show delay in seconds converted to milliseconds, so 3 gives
            // 3000.
            postDelayed( new ShowDelayTask( this ),
                    msgItem.getShowDelaySec() * 1000L );
        }
        else
        {
            tipsIcon.setVisibility( VISIBLE );
            checkButton.setVisibility( VISIBLE );
            closeButton.setVisibility( VISIBLE );
            contentCheckView.setVisibility( VISIBLE );
        }
        // Taken here so the stay duration counts from bind.
        showTimeMillis = System.currentTimeMillis();
        HashMap reportMap = TextHelper.twoEntryMap( "msg_id", msgItem.getMessageId(),
                "business_id", msgItem.getBussinessId() );
        reportMap.put( "report_element", "page" );
        SdkUtils.reportMsgBox( "YSDK_MsgBar_PageIn", 0,"MsgBarPageIn",  reportMap );
        // Stored last: the page-in report above reads from the item, while dismiss and the click
        // handlers read these fields.
        this.messageId = msgItem.getMessageId();
        this.businessId = msgItem.getBussinessId();
        this.bubbleCommand = msgItem.getBubbleCommand();
    }

    @Override
    public void onClick(View v) {
        // With no button url, taps on the bar itself do nothing and the check button only
        // dismisses.
        if ( v == checkButton || (v == tipsLayout && !SdkUtils.isBlank(pushButtonUrl)) )
        {
            // Dismissing first runs the bubble command and sends the page-out report before any
            // jump.
            dismiss();

            if( !SdkUtils.isBlank( pushButtonUrl ) )
            {
                // If the url matches a bubble item, the float window opens at that item's index
                // instead of jumping; -1 means there is no match.
                int index = BubbleManager.getInstance().findItemIndex( pushButtonUrl );
                if( index != -1 ){
                    BubbleManager.getInstance().floatWindow.selectedIndex = index;
                    BubbleManager.getInstance().showFloatWindow();
                }else {
                    com.tencent.ysdk.shell.framework.jump.UrlJumper.jumpToUrl( SdkConfig.getInstance().getContext(), pushButtonUrl, 8 );
                    MsgBoxReport.reportExposure( MsgBoxReport.appendTrackParams( pushButtonUrl, messageId, businessId ), 1, "4" );
                    // Only the jump path sends the exposure and tip-click reports; the
                    // click-to-jump report below is sent on both paths.
                    reportClick( 2 );
                }
                HashMap map = TextHelper.twoEntryMap( "msg_id", messageId,
                                                      "business_id", businessId );
                map.put( "report_element", "msg" );
                SdkUtils.reportMsgBox( "YSDK_MsgBar_ClickToJump", 0, "MsgBarClickToJump",
                        map );

            }
        }
        else if ( v == closeButton )
        {
            dismiss();
            SdkUtils.reportMsgBarClick( this.messageId, this.businessId, 1  );
        }

    }

    /**
     * Sends a tips click event with the click type and the message id; the id goes through
     * String.valueOf, so a null id is reported as "null".
     */
    public void reportClick( int clickType )
    {
        HashMap<String, String> extraMap = new HashMap<String, String>();
        extraMap.put( "click_type", String.valueOf( clickType ) );
        extraMap.put( "pushId", String.valueOf( messageId ) );
        SdkUtils.reportMsgBox( "YSDK_MsgBox_TIP_CLICK", 0, "tips click", extraMap );
    }
}
