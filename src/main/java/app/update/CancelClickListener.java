/*
 * Click listener that dismisses its owner's dialog; a null or hidden dialog leaves the click with
 * no effect.
 */
package app.update;

import android.app.Dialog;
import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final UpdateDialog owner;

    public CancelClickListener(UpdateDialog updateDialog) {
        this.owner = updateDialog;
    }

    @Override
    public final void onClick(View it) {
        // Reads the owner's field at click time, so it acts on whatever dialog the owner holds
        // then.
        Dialog dialog = this.owner.dialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                this.owner.dialog.dismiss();
            }
        }
    }
}
