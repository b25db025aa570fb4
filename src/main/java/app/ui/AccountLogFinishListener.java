/*
 * Click handler that closes the AccountLogActivity it was built with by calling finish on it,
 * ignoring which view was clicked.
 */
package app.ui;

import android.view.View;

import com.beltetec.app.AccountLogActivity;

public class AccountLogFinishListener implements View.OnClickListener {

    private final AccountLogActivity activity;

    public AccountLogFinishListener(AccountLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }

}
