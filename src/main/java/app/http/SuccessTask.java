/*
 * Runs a request's onSuccess where it is executed, the main looper when HttpUtil posts it;
 * exceptions from onSuccess are printed and swallowed.
 */
package app.http;

import com.beltetec.base.ResponseVo;

public class SuccessTask implements Runnable {
    public final HttpCallback callback;
    public final ResponseVo vo;

    public SuccessTask(HttpUtil httpUtil, HttpCallback httpCallback, ResponseVo responseVo) {
        this.callback = httpCallback;
        this.vo = responseVo;
    }

    public void run() {
        try {
            this.callback.onSuccess(this.vo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
