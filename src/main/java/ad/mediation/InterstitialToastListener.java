/*
 * Every event is logged under the tag InterstitialFull. The show, show-fail, click, close,
 * complete, video-error and skip events also raise a toast through AdUtils.showToast, using the
 * screen's context. Only a show failure and a close call finish, so the screen stays open through
 * clicks, completion, video errors and skips. onAdOpened, onAdLeftApplication and onRewardVerify
 * only log.
 */
package ad.mediation;

import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.beltetec.gm.InterstitialFullActivity;

import app.common.util.ad.AdUtils;

/**
 * Listener of the shown interstitial: shows a toast for each event, and ends the screen when the ad is
 * closed or can't be shown.
 */
public class InterstitialToastListener implements GMInterstitialFullAdListener {
    public final InterstitialFullActivity activity;

    public InterstitialToastListener(InterstitialFullActivity activity) {
        this.activity = activity;
    }

    /**
     * The log text and the toast text are separate, so the show failure can log its error code and
     * message while its toast stays a fixed sentence.
     */
    private void toast(String event, String message) {
        Log.d("InterstitialFull", event);
        AdUtils.showToast(activity.context, message);
    }

    @Override
    public void onInterstitialFullShow() {
        toast("onInterstitialFullShow", "插屏广告展示");
    }

    @Override
    public void onInterstitialFullShowFail(AdError adError) {
        toast("onInterstitialFullShowFail " + adError.code + ", " + adError.message, "插屏广告展示失败");
        activity.finish();
    }

    @Override
    public void onInterstitialFullClick() {
        toast("onInterstitialFullClick", "插屏广告被点击");
    }

    @Override
    public void onInterstitialFullClosed() {
        toast("onInterstitialFullClosed", "插屏广告关闭");
        activity.finish();
    }

    @Override
    public void onVideoComplete() {
        toast("onVideoComplete", "插屏广告播放完成");
    }

    @Override
    public void onVideoError() {
        toast("onVideoError", "插屏广告视频出错");
    }

    @Override
    public void onSkippedVideo() {
        toast("onSkippedVideo", "插屏广告跳过");
    }

    @Override
    public void onAdOpened() {
        Log.d("InterstitialFull", "onAdOpened");
    }

    @Override
    public void onAdLeftApplication() {
        Log.d("InterstitialFull", "onAdLeftApplication");
    }

    /**
     * Logs only whether the reward was verified; no other action follows on an interstitial.
     */
    @Override
    public void onRewardVerify(RewardItem rewardItem) {
        Log.d("InterstitialFull", "onRewardVerify " + rewardItem.rewardVerify());
    }
}
