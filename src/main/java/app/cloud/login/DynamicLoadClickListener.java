/*
 * Click handler that calls SdkUtils.prepareOkhttp when DebugDialog's dynamic OkHttp load view is
 * tapped.
 */
package app.cloud.login;

import android.view.View;

import app.report.SdkUtils;

public class DynamicLoadClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        SdkUtils.prepareOkhttp();
    }
}
