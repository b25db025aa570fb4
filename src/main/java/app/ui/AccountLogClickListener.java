/*
 * Click handler that starts AccountLogActivity from the AccountActivity it holds, using a plain
 * explicit intent with no extras or flags; the clicked view is ignored.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.beltetec.app.AccountActivity;
import com.beltetec.app.AccountLogActivity;

public class AccountLogClickListener implements View.OnClickListener {

    private final AccountActivity activity;

    public AccountLogClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AccountLogActivity.class);
        activity.startActivity(intent);
    }

}
