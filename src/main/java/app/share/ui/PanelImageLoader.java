/*
 * Fetches a share logo over the network and shows it as the top icon of the panel's BBS button.
 * The download runs in run, off the UI thread, and only the view change is posted back to the
 * button's thread.
 */
package app.share.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.ysdk.shell.framework.SdkConfig;

import java.net.URL;

import app.image.DisplayUtil;
import app.image.ImageFetchTask;

public class PanelImageLoader implements Runnable {
    public final SharePanel panel;

    public PanelImageLoader(SharePanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        try {
            // The address is the SHARE_LOGO_URL config value, or the built-in default, with the QQ
            // app id appended.
            String logoUrl = com.tencent.ysdk.shell.framework.config.ConfigManager.getString("SHARE_LOGO_URL", "https://ysdkwebs.qq.com/iconshare/query_icon_logo/?appid=") + SdkConfig.getInstance().getQqAppId();
            Bitmap bitmap = ImageFetchTask.decode(new URL(logoUrl));
            if(bitmap != null){
                panel.logoBitmap = bitmap;
                // post queues the update on the button's UI thread, since views may only be
                // changed there.
                panel.bbsButton.post(new Runnable() {
                    @Override
                    public void run() {
                        Drawable dw = new BitmapDrawable(panel.logoBitmap);
                        int w = DisplayUtil.dpToPx(panel.bbsButton.getContext(), 54.0F);
                        // setCompoundDrawables draws using the drawable's own bounds, so a 54 dp
                        // square is set first.
                        dw.setBounds(new Rect(0, 0, w, w));
                        panel.bbsButton.setCompoundDrawables(null, dw, null, null);
                    }
                });

            }
        } catch (Exception e) {
            // Any failure, including a malformed URL, leaves the button's icon unchanged.
            e.printStackTrace();
        }
    }
}
