/*
 * Hides the ad overlay when the skip label is tapped, without sending any report.
 */
package ad.splash;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
	public CloseClickListener(AdView adView) {
		this.adView = adView;
	}

	public final AdView adView;

	@Override
	public void onClick(View v) {
		AdView.dismiss(adView);
	}
}
