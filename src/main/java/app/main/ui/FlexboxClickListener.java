package app.main.ui;

import android.content.Intent;
import android.view.View;

import com.beltetec.app.MainActivity;
import com.beltetec.app.UserActivity;

/**
 * Opens the profile screen when the header (avatar, nickname, uid) is clicked.
 */
public class FlexboxClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public FlexboxClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Started from the main activity without flags, so it stays underneath and Back returns to
        // it.
        activity.startActivity(new Intent(activity, UserActivity.class));
    }

}
