/*
 * Click handler that calls showColumn(1) on the LoginActivity, matching LoginFirstColumnListener
 * exactly; the clicked view plays no part in the result.
 */
package app.ui;

import android.view.View;

import com.beltetec.app.LoginActivity;

public class LoginPrimaryColumnListener implements View.OnClickListener {

    private final LoginActivity activity;

    public LoginPrimaryColumnListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showColumn(1);
    }

}
