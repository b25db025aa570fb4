package app.core.ui;

import android.view.View;

import com.beltetec.app.UserActivity;

/**
 * Click handler that asks the user screen to show its column 1.
 */
public class UserColumnOneListener implements View.OnClickListener {

    private final UserActivity activity;

    public UserColumnOneListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Always asks for column 1, in the numbering UserActivity.showColumn takes.
        activity.showColumn(1);
    }

}
