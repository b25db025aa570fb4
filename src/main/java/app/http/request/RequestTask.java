/*
 * Carries one keyed request and reports its outcome to a ResponseHandler as a Message: what 3
 * after data was delivered, what 4 on failure or missing data. The constructor registers the
 * listener in the handler's pending map under the key, which is how the handler later finds it.
 * Both outcome methods also remove the key from the map passed to the constructor.
 */
package app.http.request;

import android.os.Message;

import java.util.HashMap;

public class RequestTask {

    public RequestTask(ResponseHandler responseHandler, RequestListener requestListener, HashMap hashMap, String str) {
        this.key = "";
        this.handler = responseHandler;
        this.pending = hashMap;
        this.key = str;
        this.listener = requestListener;
        if (responseHandler.pending != null) {
            responseHandler.pending.put(this.key, requestListener);
        }
    }

    /**
     * Empty by default; onData, onChunk, onError and onCancel are hooks a subclass can override.
     */
    public void onData(byte[] bArr, RequestResult requestResult) {
    }

    public void onChunk(byte[] bArr, int i, long j, RequestResult requestResult) {
    }

    public void onError(RequestResult requestResult) {
    }

    public void onCancel(RequestResult requestResult) {
    }

    public void fail(RequestResult requestResult, int i, String str) {
        this.pending.remove(this.key);
        onError(requestResult);
        Message message = new Message();
        message.what = 4;
        message.obj = this;
        this.handler.sendMessage(message);
    }

    public void handleResult(RequestResult requestResult) {
        this.pending.remove(this.key);
        if (requestResult.data == null) {
            Message message = new Message();
            message.what = 4;
            message.obj = this;
            this.handler.sendMessage(message);
            return;
        }
        // onData runs on the calling thread before the finish message is queued.
        onData(requestResult.data, requestResult);
        Message message = new Message();
        message.what = 3;
        message.obj = this;
        this.handler.sendMessage(message);
    }

    public HashMap pending;
    public String key;
    public ResponseHandler handler;
    public RequestListener listener;

}
