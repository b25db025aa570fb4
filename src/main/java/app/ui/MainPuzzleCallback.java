/*
 * On a successful puzzle request, resets the activity's four pieces and calls loadLevel. Depending
 * on AdConfig.adEnabled, it then either runs the ad pre-check on the pass channel or shows a
 * confirmation dialog. onFinish hides the loading indicator.
 */
package app.ui;

import com.google.gson.JsonObject;
import com.beltetec.app.MainActivity;
import com.beltetec.base.ResponseVo;

import app.config.ad.AdConfig;
import app.http.DialogCallback;
import app.http.DialogUtil;
import app.http.HttpCallback;

public class MainPuzzleCallback implements HttpCallback {

    private final MainActivity activity;

    public MainPuzzleCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseVo response) {
        JsonObject data = response.getData();
        // Pieces 0 to 3 are all reset before loadLevel runs.
        activity.resetPiece(0);
        activity.resetPiece(1);
        activity.resetPiece(2);
        activity.resetPiece(3);
        activity.loadLevel();
        if (AdConfig.adEnabled) {
            this.activity.preCheckAd(MainActivity.PASS_CHANNEL);
        } else {
            // With ads off, the dialog's close and confirm handlers take no action, so the level
            // already loaded above stands either way.
            DialogUtil.showConfirm(this.activity, "拼图正确，继续下一关", new DialogCallback() {

                @Override
                public void close() {

                }

                @Override
                public void confirm() {

                }
            });
        }
    }

    @Override
    public void onFailed(Throwable t) {

    }

    @Override
    public void onFinish(ResponseVo response) {
        activity.hideLoading();
    }
}
