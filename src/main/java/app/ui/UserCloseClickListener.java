/*
 * Asks the user to confirm closing their account and, on confirm, posts the close request and
 * returns to LoginActivity on success. The dialog is posted to DialogUtil.handler rather than
 * shown directly. The HTTP call starts only from the confirm callback, so dismissing the dialog
 * sends nothing.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.beltetec.app.LoginActivity;
import com.beltetec.app.UserActivity;
import com.beltetec.base.ResponseVo;

import app.http.DialogCallback;
import app.http.DialogTask;
import app.http.DialogUtil;
import app.http.HttpCallback;
import app.http.HttpUtil;

public class UserCloseClickListener implements View.OnClickListener {

    private final UserActivity activity;

    public UserCloseClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.handler.post(new DialogTask(this.activity, "确认要注销当前帐号，当前帐号下的所有数据将被清空。", false, new DialogCallback() {

            @Override
            public void close() {

            }

            @Override
            public void confirm() {
                // showLoading runs first; the request then posts to user/user/close with a null
                // body.
                activity.showLoading();
                HttpUtil.instance.postRequest(activity, "user/user/close", null, new HttpCallback() {
                    @Override
                    public void onSuccess(ResponseVo response) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // CLEAR_TOP finishes any activities above an existing LoginActivity in the
                        // task; if none exists, a new LoginActivity is started.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onFailed(Throwable t) {

                    }

                    @Override
                    public void onFinish(ResponseVo response) {

                    }
                });
            }
        }));
    }

}
