/*
 * Handles a tap on the ad image: it opens the ad's action URL in the SDK activity, reports the
 * click with that URL, then removes the ad overlay.
 */
package ad.splash;

import android.view.View;

import app.report.SdkUtils;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.jump.UrlJumper;

public class AdClickListener implements View.OnClickListener {

	public final AdView adView;

	public AdClickListener(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void onClick(View v) {
		UrlJumper.jumpToUrl(SdkConfig.getInstance().getActivity(), adView.actionUrl, 2);
		SdkUtils.reportWithLogin("YSDK_AD_CLICK_AD", 0, adView.actionUrl, null);
		AdView.dismiss(adView);
	}
}
