/*
 * Shows a rewarded video that was loaded elsewhere and stored in AdState.rewardManager. onCreate
 * resets the per-show state and takes that shared manager. If its ad reports ready, it attaches a
 * RewardVideoAdListener, shows the ad and logs the ecpm details of what was shown. If the manager
 * has no ready ad, it is cleared from AdState and the activity shows a toast and finishes. If
 * there is no manager at all, only a toast is shown. onDestroy destroys whichever manager was
 * taken.
 */
package com.beltetec.gm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.beltetec.app.R;
import com.beltetec.vo.RewardEcpm;

import app.common.util.ad.AdUtils;
import ad.mediation.AdState;
import ad.mediation.FullScreenActivity;
import ad.mediation.RewardVideoAdListener;
import app.core.ad.manager.RewardVideoManager;

public class RewardVideoActivity extends FullScreenActivity {
    public RewardVideoManager rewardAdHolder;

    public Integer channelId;
    public long lastShowTime;
    public long lastLoadTime;
    public boolean rewarded;
    public static RewardEcpm rewardEcpm;

    public GMRewardedAdListener rewardAdListener;

    @Override
    @SuppressLint("CutPasteId")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gm_video);

        Bundle bundle = getIntent().getExtras();
        AdUtils.getBundleString(bundle, "codeId");
        AdUtils.getBundleString(bundle, "userId");
        // channelId falls back to 0 when the extra is absent.
        channelId = bundle.containsKey("channelId") ? bundle.getInt("channelId") : 0;

        lastShowTime = 0;
        lastLoadTime = 0;
        rewarded = false;
        System.currentTimeMillis();
        // rewardEcpm is static, so clearing it here resets it for every instance.
        rewardEcpm = null;
        rewardAdListener = new RewardVideoAdListener(this);
        // In a fresh instance rewardAdHolder is still null here, so this line logs an empty hash.
        // The next line shows which shared manager is about to be taken.
        Log.d("RewardVideo", "hashCode " + (rewardAdHolder != null ? rewardAdHolder.hashCode() : ""));
        Log.d("RewardVideo", "hashCode " + (AdState.rewardManager != null ? AdState.rewardManager.hashCode() : ""));
        rewardAdHolder = AdState.rewardManager;

        if (rewardAdHolder != null) {
            if (rewardAdHolder.ad != null && rewardAdHolder.ad.isReady()) {
                // The listener is attached before showRewardAd so that it is in place when the
                // show begins.
                rewardAdHolder.ad.setRewardAdListener(rewardAdListener);
                rewardAdHolder.ad.showRewardAd(RewardVideoActivity.this);

                if (this.rewardAdHolder.ad != null) {
                    // The ecpm is read only after the ad is shown and is used only for logging. A
                    // null result is skipped.
                    GMAdEcpmInfo showEcpm = this.rewardAdHolder.ad.getShowEcpm();
                    if (showEcpm != null) {
                        Logger.e("TTAD", "展示的广告信息 ："
                                + "adNetworkPlatformName: " + showEcpm.getAdNetworkPlatformName()
                                + "   CustomAdNetworkPlatformName: " + showEcpm.getCustomAdNetworkPlatformName()
                                + "   adNetworkRitId: " + showEcpm.getAdNetworkRitId()
                                + "   preEcpm: " + showEcpm.getPreEcpm());
                    }
                }
            } else {
                // Clearing the shared manager means a later launch finds no manager and only
                // toasts, until another load stores a new one.
                AdState.rewardManager = null;
                AdUtils.showToast(this, "当前广告加载失败，请稍后再试");
                finish();
            }
        } else {
            AdUtils.showToast(this, "请先加载广告");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rewardAdHolder != null) {
            rewardAdHolder.destroy();
        }
    }
}
