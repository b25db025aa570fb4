/*
 * Click handler that calls showColumn(2) on the UserActivity it holds, with the same argument on
 * every click.
 */
package app.ui;

import android.view.View;

import com.beltetec.app.UserActivity;

public class UserColumnTwoListener implements View.OnClickListener {

    private final UserActivity activity;

    public UserColumnTwoListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showColumn(2);
    }

}
