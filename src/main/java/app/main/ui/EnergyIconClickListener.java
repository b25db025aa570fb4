package app.main.ui;

import android.view.View;

import com.beltetec.app.MainActivity;

/**
 * Asks for the recharge reward (energy) when the energy icon is clicked.
 */
public class EnergyIconClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public EnergyIconClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The click only hands the recharge channel to preCheckAd; whatever follows is up to it.
        activity.preCheckAd(MainActivity.RECHARGE_CHANNEL);
    }

}
