/*
 * Runnable that dismisses the loading dialog for its stored context, so the dismissal can be
 * handed off and run later.
 */
package app.ui.widget;

import android.content.Context;

public final class DismissLoadingTask implements Runnable {
    public final Context context;

    public DismissLoadingTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DialogUtils.dismissLoading(this.context);
    }
}
