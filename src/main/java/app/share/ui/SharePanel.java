/*
 * Panel view with five share-target buttons that removes itself from the window manager after each
 * handled click. A target click passes the listener's bitmap, title, description and ext info to
 * the ShareModule. The BBS target builds its ShareRet inline before building the image, while the
 * other targets each call a dedicated share method. A click on the panel background closes the
 * panel without sharing.
 */
package app.share.ui;

import app.sdk.lib.core.module.share.ui.ShareModule;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import app.report.SdkUtils;

public class SharePanel extends RelativeLayout implements View.OnClickListener {
    public Context context;
    public LinearLayout container;
    public TextView bbsButton;
    public TextView wxButton;
    public TextView wxTimelineButton;
    public TextView qqButton;
    public TextView qzoneButton;

    /**
     * Set from a worker thread by PanelImageLoader and read by the UI update that it posts.
     */
    public Bitmap logoBitmap;
    public WindowManager windowManager;
    /**
     * Cleared once the panel has removed itself from the window.
     */
    public boolean showing = false;
    public SharePanelListener listener;

    /**
     * Declares no methods; onClick reads the share data from the fields of the implementation.
     */
    public interface SharePanelListener {
    }

    public SharePanel(Context context) {
        super(context);
        this.context = context;
        // The layout and every view id are looked up by resource name at run time through
        // SdkUtils, so these names must match the packaged resources.
        LayoutInflater.from(context).inflate(SdkUtils.getLayoutId("com_tencent_ysdk_share_panel_view_land"), this);
        container = (LinearLayout) findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_container"));
        bbsButton = (TextView) findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_bbs"));
        wxButton = (TextView) findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_wx"));
        wxTimelineButton = (TextView) findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_wx_time_line"));
        qqButton = (TextView) findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_qq"));
        qzoneButton = (TextView) findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_qzone"));

        bbsButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        wxTimelineButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        // The panel also listens to itself, which lets a tap outside the buttons close it.
        this.setOnClickListener(this);
    }

    /**
     * With no listener the click is ignored and the panel stays shown. The listener must be a
     * ShareModule.PanelListener, because every branch casts to it.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == bbsButton) {
            ShareModule.PanelListener l = (ShareModule.PanelListener) listener;
            ShareModule sm = l.shareManager;
            Bitmap b = l.bitmap;
            String t = l.title;
            String d = l.description;
            // The ext info passes through sanitizeExtInfo before it is stored on the result.
            String p = sm.sanitizeExtInfo(l.extInfo);
            ShareRet ret = new ShareRet();
            // The new ShareRet is stored on the module and filled in before buildImage is called.
            sm.shareRet = ret;
            ret.extInfo = p;
            ret.shareType = ShareRet.ShareType.BBS;
            ret.isFromCap = sm.fromCapture;
            sm.buildImage(b, t, d);
            sm.reportShareClick();
        } else if (v == wxButton) {
            ShareModule.PanelListener l = (ShareModule.PanelListener) listener;
            l.shareManager.shareToWXFriend(l.bitmap, l.title, l.description, l.extInfo);
        } else if (v == wxTimelineButton) {
            ShareModule.PanelListener l = (ShareModule.PanelListener) listener;
            l.shareManager.shareToWXTimeline(l.bitmap, l.title, l.description, l.extInfo);
        } else if (v == qqButton) {
            ShareModule.PanelListener l = (ShareModule.PanelListener) listener;
            l.shareManager.shareToQQFriend(l.bitmap, l.title, l.description, l.extInfo);
        } else if (v == qzoneButton) {
            ShareModule.PanelListener l = (ShareModule.PanelListener) listener;
            l.shareManager.shareToQZone(l.bitmap, l.title, l.description, l.extInfo);
        }
        // Only target clicks show the progress toast; a background click just closes the panel.
        if (v != this) {
            Toast.makeText(context, "正在分享...", Toast.LENGTH_LONG).show();
        }
        windowManager = getWindowManager();
        // removeView requires the panel to be attached through this window manager, or Android
        // throws IllegalArgumentException.
        windowManager.removeView(SharePanel.this);
        showing = false;
    }

    /**
     * Fetched lazily from the SDK's current activity and cached in the field, so the activity must
     * be available at the first call.
     */
    public final WindowManager getWindowManager(){
        if(windowManager == null){
            windowManager = (WindowManager) SdkConfig.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

}
