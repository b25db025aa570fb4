/*
 * Runs on the UI thread and shows the stored ad as a full-screen overlay window when the current
 * time lies strictly between the ad's start and end times; otherwise it only reports the ad as
 * cached. Showing builds an AdView from the layout resource, sizes it to the screen and adds or
 * updates it in the window manager. It then wires the skip and image click listeners and starts an
 * ImageLoadTask, whose SkipCountdown callback begins the countdown once the image arrives.
 */
package ad.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.DisplayUtil;
import app.storage.Logger2;
import app.report.SdkUtils;
import app.ad.AdInfo;

import app.storage.Logger;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.HashMap;

public class AdShowTask implements Runnable {
	public AdShowTask(final AdManager manager) {
		this.manager = manager;
	}

	public final AdManager manager;

	@Override
	public void run() {
		AdInfo adInfo = this.manager.adInfo;
		if (adInfo == null || TextUtils.isEmpty(adInfo.picUrl) || TextUtils.isEmpty(this.manager.adInfo.action)) {
			Logger2.error("AD_Module", "ADinfo not find");
		}

		long nowTime = System.currentTimeMillis();
		// Both bounds are exclusive: with startTime 1000 and endTime 2000, a time of exactly 1000
		// or 2000 takes the cache branch.
		if (nowTime > this.manager.adInfo.startTime && nowTime < this.manager.adInfo.endTime) {
			AdView adView = new AdView(adInfo.picUrl, adInfo.action);
			// A new AdView has only its URLs set, so its window manager and views start null and
			// these checks fill them on every run.
			if (adView.windowManager == null)
				adView.windowManager = (WindowManager) SdkConfig.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);

			if (adView.imageView == null || adView.layout == null || adView.skipView == null) {
				adView.layout = (RelativeLayout) LayoutInflater.from(SdkConfig.getInstance().getResourceContext()).inflate(SdkUtils.getLayoutId("com_tencent_ysdk_ad"), null);
				adView.imageView = (ImageView) adView.layout.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_ad_imageView"));
				adView.skipView = (TextView) adView.layout.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_ad_jumpover"));
				adView.skipView.setOnClickListener(new CloseClickListener(adView));
			}

			adView.width = DisplayUtil.getScreenWidth(SdkConfig.getInstance().getContext());
			adView.height = DisplayUtil.getScreenHeight(SdkConfig.getInstance().getContext());

			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1000);
			layoutParams.height = adView.height;
			layoutParams.width = adView.width;
			// A layout that already has a parent is already attached, so its params are updated
			// rather than adding it a second time.
			if (adView.layout.getParent() == null) {
				adView.windowManager.addView(adView.layout, layoutParams);
			} else
				adView.windowManager.updateViewLayout(adView.layout, layoutParams);

			adView.layout.setVisibility(View.VISIBLE);
			adView.imageView.setOnClickListener(new AdClickListener(adView));

			String imageUrl = adView.imageUrl;
			// An empty image URL removes the overlay at once, but the show event below is still
			// reported.
			if (TextUtils.isEmpty(imageUrl)) {
				Logger.d("Image url is empty");
				AdView.dismiss(adView);
			} else {
				new ImageLoadTask(adView.imageView, new SkipCountdown(adView), imageUrl).execute();
			}
			HashMap<String, String> reportMap = new HashMap<>();
			reportMap.put("ACTION_URL", this.manager.adInfo.action);
			reportMap.put("IMAGE_URL", this.manager.adInfo.picUrl);
			SdkUtils.reportWithLogin("YSDK_AD_SHOW_AD", 0, "", reportMap);
			Logger2.info("AD_Module", "show ADinfo ");
		} else {
			HashMap<String, String> reportMap = new HashMap<>();
			reportMap.put("ACTION_URL", this.manager.adInfo.action);
			reportMap.put("IMAGE_URL", this.manager.adInfo.picUrl);
			SdkUtils.reportWithLogin("YSDK_AD_CACHE_AD", 0, "", reportMap);
			Logger2.info("AD_Module", "cache ADinfo ");
		}
	}
}
