/*
 * Receives one HTTP request's outcome: success payload, final completion, or a failure.
 */
package app.http;

import com.beltetec.base.ResponseVo;

public interface HttpCallback {
    void onSuccess(ResponseVo responseVo);
    void onFinish(ResponseVo responseVo);
    void onFailed(Throwable t);
}
