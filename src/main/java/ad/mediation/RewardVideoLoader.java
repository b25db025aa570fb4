package ad.mediation;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.beltetec.gm.RewardVideoActivity;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;

import java.util.UUID;

import app.config.ad.AdConfig;
import app.core.ad.manager.RewardVideoManager;

/**
 * Preloads the reward video into AdState (after login, and again once a shown one is back) and shows
 * it through RewardVideoActivity.
 */
public class RewardVideoLoader {
    public static final String TAG = "RewardVideoLoader";

    /** Loads a new reward video; null params start a new play with its own sid. */
    public static void loadRewardVideo(Activity activity, RewardVideoManager.AdParams params) {
        // A new play gets a 32-character sid: a random UUID (36 characters) without its four
        // dashes.
        if (params == null) {
            params = new RewardVideoManager.AdParams();
            params.sid = UUID.randomUUID().toString().replace("-", "");
        }
        // All three flags are reset before the load, so the cache or show state of the previous
        // play does not carry over to this one.
        AdState.rewardLoading = true;
        AdState.rewardCached = false;
        AdState.rewardShowRequested = false;
        AdState.rewardManager = new RewardVideoManager(activity, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                Log.d(TAG, "onRewardVideoAdLoad");
            }

            @Override
            public void onRewardVideoCached() {
                AdState.rewardLoading = false;
                AdState.rewardCached = true;
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                Log.e(TAG, "onRewardVideoLoadFail: " + adError.code + ", " + adError.message);
                // A failed load leaves cached false, and it stays false until the next load.
                AdState.rewardLoading = false;
            }
        });
        AdState.rewardManager.loadAd(AdConfig.adIds.getReward(), params);
    }

    /** Opens the screen that shows the loaded video; the payout goes to the channel. */
    public static void showRewardVideo(Activity activity, Integer channelId) {
        // Set before the screen starts, and it stays set until the next load clears it.
        AdState.rewardShowRequested = true;
        activity.startActivity(new Intent(activity, RewardVideoActivity.class)
                .putExtra("codeId", AdConfig.adIds.getReward())
                .putExtra("userId", AdConfig.uid)
                .putExtra("channelId", channelId.intValue()));
    }
}
