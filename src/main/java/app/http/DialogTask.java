/*
 * Shows a titled message dialog when run, then reports the user's button choice to a callback. The
 * task must be run on a thread that can show dialogs. The callback is posted through DialogUtil's
 * shared main-thread handler, so it runs only after the click handler has dismissed the dialog.
 */
package app.http;

import android.content.Context;

import com.beltetec.widget.CommonDialog;

public final class DialogTask implements Runnable {
    public DialogTask(final Context context, final String message, final boolean single, final DialogCallback callback)
    {
        this.context = context;
        this.message = message;
        this.single = single;
        this.callback = callback;

    }

    @Override
    public void run()
    {
        final CommonDialog dialog = new CommonDialog(this.context);

        dialog.setMessage(this.message).setTitle("提示").setSingle(this.single).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Posting rather than calling directly means confirm runs after dismiss below, on
                // the main thread.
                DialogUtil.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogTask.this.callback.confirm();
                    }
                });
                dialog.dismiss();
            }
            @Override
            public void onNegtiveClick() {
                DialogUtil.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogTask.this.callback.close();
                    }
                });
                dialog.dismiss();
            }
        }).show();

    }

    public final Context context;
    public final boolean single;
    public final String message;
    public final DialogCallback callback;
}
