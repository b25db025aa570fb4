package app.main.ui;

import android.view.View;

import com.beltetec.app.MainActivity;

/**
 * Asks for the bubble reward (gold) when the gold icon is clicked.
 */
public class GoldIconClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public GoldIconClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The same path as the energy icon, only with the bubble channel.
        activity.preCheckAd(MainActivity.BUBBLE_CHANNEL);
    }

}
