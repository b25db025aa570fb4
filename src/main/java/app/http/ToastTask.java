/*
 * Creates an empty short toast from the application context and stores it in ToastUtil's shared
 * toast field.
 */
package app.http;

import android.content.Context;
import android.widget.Toast;

public final class ToastTask implements Runnable {
    public final Context context;


    public void run() {
        ToastUtil.toast = Toast.makeText(this.context.getApplicationContext(), "", Toast.LENGTH_SHORT);
    }

    public ToastTask(Context context) {
        this.context = context;
    }
}
