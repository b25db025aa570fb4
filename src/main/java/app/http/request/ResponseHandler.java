/*
 * Dispatches RequestTask outcome messages to listeners registered by key: what 3 calls onFinish, 4
 * onError, 5 onStop. The listener is removed before dispatch, so each registration is delivered
 * once, and messages for unknown or already handled keys are logged and dropped.
 */
package app.http.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

public class ResponseHandler extends Handler {

    public static ResponseHandler instance;
    public static byte[] lock;

    /**
     * No looper is given, so the handler binds to the looper of the constructing thread.
     */
    public ResponseHandler() {
        this.pending = new HashMap();
    }

    public void handleMessage(Message message) {
        try {
            int i = message.what;
            RequestTask requestTask = (RequestTask) message.obj;
            String str = requestTask.key;
            RequestListener requestListener = (RequestListener) this.pending.get(str);
            if (requestListener == null) {
                Log.i("HttpHandler", "observer is null");
                return;
            }
            if (this.pending != null) {
                this.pending.remove(str);
            }
            if (i == 3) {
                requestListener.onFinish(requestTask);
            } else if (i == 4) {
                requestListener.onError(requestTask);
            } else if (i == 5) {
                requestListener.onStop(requestTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap pending;

    static {
        lock = new byte[0];
    }
}
