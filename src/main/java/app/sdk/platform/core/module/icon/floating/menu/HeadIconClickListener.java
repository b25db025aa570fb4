/*
 * Click handler for the head icon: every click sends one fixed click statistic through SdkUtils'
 * default-channel report, whichever view was clicked.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.view.View;

import app.report.SdkUtils;
import app.report2.StatEventType;

public class HeadIconClickListener implements View.OnClickListener {

    public HeadIconClickListener() {
    }

    @Override
    public void onClick(View v) {
        SdkUtils.reportWithDefaultChannel("YSDK_Icon_HEAD_ONCLICK", 0,
                "head icon click", null, StatEventType.Click, "floatHead");
    }
}
