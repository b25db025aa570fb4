/*
 * Click handler that calls showColumn(2) on the LoginActivity, the same call
 * LoginSecondaryColumnListener makes; the clicked view is ignored.
 */
package app.ui;

import android.view.View;

import com.beltetec.app.LoginActivity;

public class LoginSecondColumnListener implements View.OnClickListener {

    private final LoginActivity activity;

    public LoginSecondColumnListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showColumn(2);
    }

}
