package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for AndroidX's DialogFragment: show() adds it to the manager under the tag and shows
 * the dialog from onCreateDialog, holding the view from onCreateView if there is one; dismissing
 * (or the dialog closing) closes the dialog and removes the fragment.
 */
public class DialogFragment extends Fragment {
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The dialog is made and shown at once here; in AndroidX it comes later, once the fragment
     * transaction commits.
     */
    public void show(FragmentManager manager, String tag) {
        manager.add(this, tag);
        dialog = onCreateDialog(null);
        View view = onCreateView(LayoutInflater.from(getActivity()), null, null);
        if (view != null) {
            dialog.setContentView(view);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dismissAllowingStateLoss();
            }
        });
        dialog.show();
    }

    public void dismiss() {
        dismissAllowingStateLoss();
    }

    public void dismissAllowingStateLoss() {
        if (manager != null) {
            manager.remove(this);
        }
    }

    @Override
    void onRemoved() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
