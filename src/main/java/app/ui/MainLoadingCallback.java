/*
 * HTTP callback for MainActivity whose only effect is hiding the loading indicator in onFinish;
 * success and failure take no action.
 */
package app.ui;

import com.beltetec.app.MainActivity;
import com.beltetec.base.ResponseVo;

import app.http.HttpCallback;

public class MainLoadingCallback implements HttpCallback {

    private final MainActivity activity;

    public MainLoadingCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseVo response) {

    }

    @Override
    public void onFailed(Throwable t) {

    }

    @Override
    public void onFinish(ResponseVo response) {
        activity.hideLoading();
    }

}
