/*
 * Click handler that switches the LoginActivity with showColumn(1), the same call
 * LoginPrimaryColumnListener makes; the clicked view is ignored.
 */
package app.ui;

import android.view.View;

import com.beltetec.app.LoginActivity;

public class LoginFirstColumnListener implements View.OnClickListener {

    private final LoginActivity activity;

    public LoginFirstColumnListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showColumn(1);
    }

}
