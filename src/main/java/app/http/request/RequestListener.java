package app.http.request;

/** Told how a RequestTask ended: finished, failed or stopped (see ResponseHandler). */
public interface RequestListener {
    /**
     * The task is passed back, so one listener can serve several tasks.
     */
    void onFinish(RequestTask task);

    void onError(RequestTask task);

    void onStop(RequestTask task);
}
