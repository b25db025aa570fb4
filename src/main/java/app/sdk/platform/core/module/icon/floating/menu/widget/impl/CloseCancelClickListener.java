/*
 * Handles the dialog's keep-using button. It notifies the listener, builds the close report marked
 * stillUse, and moves the icon window back to the point BubbleManager saved before showing it. It
 * stores the no-more-tips choice when the box is checked and reports the event, then dismisses the
 * dialog whatever failed.
 */
package app.sdk.platform.core.module.icon.floating.menu.widget.impl;

import android.view.View;

import app.storage.Logger2;
import app.report.SdkUtils;
import app.icon.BubbleManager;
import app.icon.BubbleManager.CloseListener;
import app.report2.ReportHelper;
import app.user.LoginManager;

import java.util.Map;

public class CloseCancelClickListener implements View.OnClickListener {
    public final CloseTipsDialog dialog;

    public CloseCancelClickListener(CloseTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // The listener is cast to BubbleManager.CloseListener; onClose runs here and again
            // after dismiss.
            if (this.dialog.listener != null) {
                ((CloseListener) this.dialog.listener).onClose();
            }
            Map closeInfo = this.dialog.buildCloseInfo(SdkUtils.getIconCloseCount(LoginManager.getInstance().getLoginRecord().open_id));
            closeInfo.put("closeResult", "stillUse");
            // Put the icon back where it was before the close was requested
            BubbleManager manager = BubbleManager.getInstance();
            manager.iconLayoutParams.x = manager.lastPoint.x;
            manager.iconLayoutParams.y = manager.lastPoint.y;
            manager.showIconWindow(null);
            // checked is toggled by NoTipsClickListener; when it is false, nothing is stored.
            if (this.dialog.checked) {
                SdkUtils.setIconCloseNoMoreTips(LoginManager.getInstance().getLoginRecord().open_id, 1);
            }
            ReportHelper.reportEventWithUser("YSDK_Icon_Close_Window_Close", 0, "icon close window close", closeInfo, System.currentTimeMillis(), true);
        } catch (Exception e) {
            // Any failure above is only logged, so the dismiss below still runs.
            Logger2.logMessage("YSDK.IconCloseDialog", e.getLocalizedMessage());
        }
        this.dialog.dismiss();
        if (this.dialog.listener != null) {
            ((CloseListener) this.dialog.listener).onClose();
        }

    }
}
