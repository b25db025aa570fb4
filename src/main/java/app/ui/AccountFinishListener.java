/*
 * Click handler that closes the AccountActivity it was built with by calling finish on it,
 * whatever view was clicked.
 */
package app.ui;

import android.view.View;

import com.beltetec.app.AccountActivity;

public class AccountFinishListener implements View.OnClickListener {

    private final AccountActivity activity;

    public AccountFinishListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
