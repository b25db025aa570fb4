/*
 * Handles taps on the no-more-tips box. Each tap flips the dialog's checked flag and swaps the
 * tick icon and text color, which the two button handlers read when the dialog closes. It then
 * builds a close-info map with the new choice.
 */
package app.sdk.platform.core.module.icon.floating.menu.widget.impl;

import android.view.View;

import app.storage.Logger2;
import app.report.SdkUtils;
import app.report2.ReportHelper;
import app.user.LoginManager;

import java.util.Map;

public class NoTipsClickListener implements View.OnClickListener {
    public final CloseTipsDialog dialog;

    public NoTipsClickListener(CloseTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // checked starts false, so the first tap sets it true.
        this.dialog.checked = !this.dialog.checked;
        if (this.dialog.checked) {
            this.dialog.icon.setImageResource(this.dialog.checkedIcon);
            this.dialog.text.setTextColor(this.dialog.uncheckedColor);
        } else {
            this.dialog.icon.setImageResource(this.dialog.uncheckedIcon);
            this.dialog.text.setTextColor(this.dialog.checkedColor);
        }
        // Failures reading the user or count are reported and logged; the toggle above has already
        // taken effect.
        try {
            int dismissCount = SdkUtils.getIconCloseCount(LoginManager.getInstance().getLoginRecord().open_id);
            Map closeInfo = this.dialog.buildCloseInfo(dismissCount);
            closeInfo.put("chooseNoTips", String.valueOf(this.dialog.checked));
        } catch (Exception e) {
            ReportHelper.reportFailure(null, e);
            Logger2.logException("YSDK.IconCloseDialog", e);
        }
    }
}
