package androidx.appcompat.app;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for AndroidX appcompat's AlertDialog: the platform alert dialog, built from a custom
 * view by its Builder.
 */
public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only setView is offered, unlike AppCompat's Builder, which also sets a title, message and
     * buttons.
     */
    public static class Builder {
        private final Context context;
        private final int themeResId;
        private View view;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, themeResId);
            dialog.setView(view);
            return dialog;
        }
    }
}
