/*
 * Handles the dialog's confirm-close button. It reports the close with the count read before this
 * close, stores that count plus one for the user, and stores the no-more-tips choice when the box
 * is checked. It then dismisses the dialog and, through the CloseListener's outer manager, hides
 * the icon window and sets the icon view GONE.
 */
package app.sdk.platform.core.module.icon.floating.menu.widget.impl;

import android.view.View;

import app.report.SdkUtils;
import app.icon.BubbleManager.CloseListener;
import app.floating.icon.FloatingIcon;
import app.msgbox.display.ObjectStorage;
import app.report2.ReportHelper;
import app.user.LoginManager;

import app.util.TextHelper;

import java.util.Map;

public class CloseConfirmClickListener implements View.OnClickListener {
    public final CloseTipsDialog dialog;

    public CloseConfirmClickListener(CloseTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Read before the increment, so the report carries the count as it was before this close.
        int dismissCount = SdkUtils.getIconCloseCount(LoginManager.getInstance().getLoginRecord().open_id);
        Map closeInfo = dialog.buildCloseInfo(dismissCount);
        closeInfo.put("closeResult", "close");
        // Saves the count plus one under the open_id key, e.g. 2 becomes 3.
        ObjectStorage.saveObject(TextHelper.concat("YSDK_ICON_CLOSE_COUNT", LoginManager.getInstance().getLoginRecord().open_id), dismissCount + 1);
        if (dialog.checked) {
            SdkUtils.setIconCloseNoMoreTips(LoginManager.getInstance().getLoginRecord().open_id, 1);
        }
        ReportHelper.reportEventWithUser("YSDK_Icon_Close_Window_Close", 0, "icon close window close", closeInfo, System.currentTimeMillis(), true);
        dialog.dismiss();
        // With a null listener the dialog closes but the icon window stays.
        if (dialog.listener != null) {
            CloseListener closeListener = (CloseListener) dialog.listener;
            closeListener.outer.hideIconWindow();
            FloatingIcon iconView = closeListener.outer.iconView;
            if (iconView != null) {
                iconView.getView().setVisibility(View.GONE);
            }
        }

    }


}
