/*
 * Receives the ad-info response and keeps the ad on the manager only when it has both an action
 * and a picture URL. Only then does it create the login listener that will later show the ad.
 */
package ad.splash;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.http.HttpCallback;

import app.storage.Logger2;
import app.ad.AdInfo;
import app.ad.AdInfoResponse;

public class AdResponseHandler implements HttpCallback {
	public AdResponseHandler(AdManager manager) {
		this.manager = manager;
	}

	public final AdManager manager;

	@Override
	public void onResponse(Object data) {
		AdInfoResponse response = (AdInfoResponse) data;
		Logger2.debug(response.toString());

		if (response.ret == 0) {
			AdInfo adInfo = response.adInfo;
			if (TextUtils.isEmpty(adInfo.action) || TextUtils.isEmpty(adInfo.picUrl)) {
				Logger2.error("AD_Module", "load ad get null response, can't show ad");
				return;
			}

			manager.adInfo = adInfo;
			// The null check keeps a repeated response from registering a second listener with
			// LoginManager.
			if (this.manager.loginListener == null) {
				this.manager.loginListener = manager.new LoginListener();
			}
		} else {
			Logger2.warn("AD_Module", "load ad get bad response, don't show ad");
		}
	}
}
