/*
 * Drives the skip label after the ad image loads: the label counts 2, 1, 0 in one-second steps. At
 * three seconds the overlay is dismissed and the jump-over event is reported with both URLs.
 */
package ad.splash;

import android.os.Handler;

import app.report.SdkUtils;

import java.util.HashMap;

public class SkipCountdown implements ImageCache.LoadCallback {
	public SkipCountdown(AdView adView) {
		this.adView = adView;
	}

	public final AdView adView;

	public void startCountdown() {
		adView.skipView.setText("跳过 2");
		// Every delay is counted from this call rather than chained, so the timers fire in order
		// of delay, not in the order they are posted.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdView.dismiss(adView);
				HashMap<String, String> reportMap = new HashMap<>();
				reportMap.put("ACTION_URL", adView.actionUrl);
				reportMap.put("IMAGE_URL", adView.imageUrl);
				SdkUtils.reportWithLogin("YSDK_AD_JUMP_OVER_AD", 0, "", reportMap);
			}
		}, 3000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adView.skipView.setText("跳过 0");
			}
		}, 2000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adView.skipView.setText("跳过 1");
			}
		}, 1000);
	}
}
