/*
 * Click handler that dismisses the DebugDialog it was built with. DebugDialog passes itself in for
 * its close icon.
 */
package app.cloud.login;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final DebugDialog dialog;

    public DismissClickListener(DebugDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
