/*
 * Shows a short toast message, reusing one shared Toast whose creation is posted to the main
 * thread through ToastTask.
 */
package app.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import app.util.TextHelper;

public final class ToastUtil {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static Toast toast;

    public static void show(Context context, String msg) {
        if (context != null) {
            handler.post(new ToastTask(context));
        }
        // The check comes right after posting, so if no toast exists yet the message is only
        // logged; a null msg appears as "null".
        if (toast != null) {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(String.valueOf(msg));
            toast.show();
            return;
        }
        Log.i("TToast", TextHelper.newBuilder("toast msg: ").append(String.valueOf(msg)).toString());
    }
}
