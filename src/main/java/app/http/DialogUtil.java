/*
 * Builds and shows message and confirm dialogs from any thread by posting the work to the main
 * looper through one shared handler. showMessage only dismisses on either button, while
 * showConfirm forwards the button choice to a DialogCallback.
 */
package app.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beltetec.widget.CommonDialog;

/**
 * Dialog 工具
 */
public class DialogUtil {

    /**
     * Shared with DialogTask; bound to the main looper, so posts from background network threads
     * reach the UI thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 显示 提示Dialog
     * @param context Context
     * @param message  提示信息
     */
    public static void showMessage(final Context context, final String message) {

        // The dialog is created and shown later on the main thread, not before this method
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final CommonDialog dialog = new CommonDialog(context);

                dialog.setMessage(message).setTitle("提示").setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }
                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    /**
     * Shows a dialog like showMessage but reports the button pressed; callback must be non-null,
     * since either button posts a call on it.
     */
    public static void showConfirm(final Context context, final String message, final DialogCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                final CommonDialog dialog = new CommonDialog(context);

                dialog.setMessage(message).setTitle("提示").setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Queued behind the current click handling, so confirm runs after dismiss
                        // has completed; close below is ordered the same way.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.confirm();
                            }
                        });
                        dialog.dismiss();
                    }
                    @Override
                    public void onNegtiveClick() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.close();
                            }
                        });
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }
}
