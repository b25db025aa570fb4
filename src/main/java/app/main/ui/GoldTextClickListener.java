package app.main.ui;

import android.content.Intent;
import android.view.View;

import com.beltetec.app.AccountActivity;
import com.beltetec.app.MainActivity;

/**
 * Opens the account (withdraw) screen when the gold amount is clicked.
 */
public class GoldTextClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public GoldTextClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An explicit intent with no extras or flags, started on the main activity's task.
        activity.startActivity(new Intent(activity, AccountActivity.class));
    }

}
