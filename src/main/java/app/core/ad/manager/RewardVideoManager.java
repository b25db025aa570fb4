package app.core.ad.manager;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * Loads the reward video of a code id into ad; adParams is the play it is loaded for.
 */
public class RewardVideoManager {
    public static final String TAG = "RewardVideoManager";

    /** One play of a reward video. */
    public static class AdParams {
        /** Names the play in what the app tells its server about it (click, skip, events, eCPM). */
        public String sid;
    }

    public final Activity activity;
    public final GMRewardedAdLoadCallback loadCallback;
    public AdParams adParams;
    public GMRewardAd ad;

    public RewardVideoManager(Activity activity, GMRewardedAdLoadCallback loadCallback) {
        this.activity = activity;
        this.loadCallback = loadCallback;
    }

    public void loadAd(String codeId, AdParams params) {
        // adParams is set before the load starts, so the play is known by the time any callback
        // fires.
        adParams = params;
        ad = new GMRewardAd(activity, codeId);
        // The slot uses the builder's defaults; the result goes to loadCallback.
        ad.loadAd(new GMAdSlotRewardVideo.Builder().build(), loadCallback);
    }

    public void destroy() {
        // Does nothing before loadAd, and only the latest ad is destroyed.
        if (ad != null) ad.destroy();
    }
}
