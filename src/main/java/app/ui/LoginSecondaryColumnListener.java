/*
 * Click handler that calls showColumn(2) on the LoginActivity, matching LoginSecondColumnListener
 * exactly; the clicked view plays no part.
 */
package app.ui;

import android.view.View;

import com.beltetec.app.LoginActivity;

public class LoginSecondaryColumnListener implements View.OnClickListener {

    private final LoginActivity activity;

    public LoginSecondaryColumnListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showColumn(2);
    }

}
