/*
 * Receives banner load results from the mediation SDK for MainActivity and keeps its feedLoaded
 * flag and bannerContainer in step with them. A failure clears the flag, logs the error code and
 * message, empties the container and logs the banner's load-info list. A success sets the flag and
 * puts the ready banner view into the container only while the activity's bannerShown flag is set.
 * It then logs the bidding, best-price and cache-pool eCPM details of the loaded banner. Both
 * paths read activity.bannerAd, so it must be set by the time either callback runs.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.beltetec.app.MainActivity;

import java.util.List;

import app.util.TextHelper;
import app.main.mediation.banner.AdManager;

public class MainBannerAdCallback implements GMBannerAdLoadCallback {

    private final MainActivity activity;

    public MainBannerAdCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(AdError adError) {
        this.activity.feedLoaded = false;
        Log.e("MainActivity", TextHelper.newBuilder("load banner ad error : ")
            .append(adError.code)
            .append(", ")
            .append(adError.message)
            .toString());
        // Drops any banner view added by an earlier success, leaving the container empty.
        this.activity.bannerContainer.removeAllViews();
        AdManager adManager = this.activity.bannerAd;
        // The banner object may still be null here, so its load infos are logged only when it
        // exists.
        if (adManager.banner != null) {
            Log.d(AdManager.TAG, TextHelper.newBuilder("InterstitialFull ad loadinfos: ")
                .append(adManager.banner.getAdLoadInfoList())
                .toString());
        }
    }

    @Override
    public void onAdLoaded() {
        Log.i("MainActivity", "banner load success ");

        this.activity.feedLoaded = true;

        // Reduces to bannerShown alone: the banner is swapped in only when the activity has marked
        // it shown, while feedLoaded above is set either way.
        boolean verifyFeedLoaded = this.activity.bannerShown && true;

        if (verifyFeedLoaded && this.activity.bannerAd != null) {
            // Cleared first so the container holds at most one banner; re-adding a view that is
            // still attached here would throw, since a view can have only one parent.
            this.activity.bannerContainer.removeAllViews();
            // isReady keeps the code from taking a view from a banner that is not ready;
            // getBannerView can still return null, which is checked below.
            if (this.activity.bannerAd.banner != null && this.activity.bannerAd.banner.isReady()) {
                View bannerView = this.activity.bannerAd.banner.getBannerView();
                if (bannerView != null) {
                    this.activity.bannerContainer.addView(bannerView);
                }
            }
        }
        AdManager adManager = this.activity.bannerAd;
        GMBannerAd banner = adManager.banner;
        if (banner != null) {

            // Logs every entry of the multi-level and client bidding list, one line per ad slot,
            // with its platform and slot ids, bidding type, pre-eCPM, level tag, error message,
            // request id and SDK names.
            List<GMAdEcpmInfo> multiBiddingList = banner.getMultiBiddingEcpm();
            if (multiBiddingList != null) {
                for (GMAdEcpmInfo info : multiBiddingList) {
                    Log.e(AdManager.TAG, TextHelper.newBuilder("***多阶+client相关信息*** AdNetworkPlatformId").append(
                                                       info.getAdNetworkPlatformId())
                        .append("  AdNetworkRitId:")
                        .append(info.getAdNetworkRitId())
                        .append("  ReqBiddingType:")
                        .append(info.getReqBiddingType())
                        .append("  PreEcpm:")
                        .append(info.getPreEcpm())
                        .append("  LevelTag:")
                        .append(info.getLevelTag())
                        .append("  ErrorMsg:")
                        .append(info.getErrorMsg())
                        .append("  request_id:")
                        .append(info.getRequestId())
                        .append("  SdkName:")
                        .append(info.getAdNetworkPlatformName())
                        .append("  CustomSdkName:")
                        .append(info.getCustomAdNetworkPlatformName())
                        .toString());
                }
            }

            // The best-priced entry across real-time fills and the cache pool, logged in the same
            // field layout.
            GMAdEcpmInfo showEcpm = banner.getBestEcpm();
            if (showEcpm != null) {
                Log.e(AdManager.TAG, TextHelper.newBuilder("***实时填充/缓存池中价格最优的代码位信息*** AdNetworkPlatformId").append(
                                                   showEcpm.getAdNetworkPlatformId())
                    .append("  AdNetworkRitId:")
                    .append(showEcpm.getAdNetworkRitId())
                    .append("  ReqBiddingType:")
                    .append(showEcpm.getReqBiddingType())
                    .append("  PreEcpm:")
                    .append(showEcpm.getPreEcpm())
                    .append("  LevelTag:")
                    .append(showEcpm.getLevelTag())
                    .append("  ErrorMsg:")
                    .append(showEcpm.getErrorMsg())
                    .append("  request_id:")
                    .append(showEcpm.getRequestId())
                    .append("  SdkName:")
                    .append(showEcpm.getAdNetworkPlatformName())
                    .append("  CustomSdkName:")
                    .append(showEcpm.getCustomAdNetworkPlatformName())
                    .toString());
            }

            // Every entry in the cache pool, logged the same way; all three blocks write at error
            // level under AdManager.TAG.
            List<GMAdEcpmInfo> cacheList = banner.getCacheList();
            if (cacheList != null) {
                for (GMAdEcpmInfo info : cacheList) {
                    Log.e(AdManager.TAG, TextHelper.newBuilder("***缓存池的全部信息*** AdNetworkPlatformId").append(
                                                       info.getAdNetworkPlatformId())
                        .append("  AdNetworkRitId:")
                        .append(info.getAdNetworkRitId())
                        .append("  ReqBiddingType:")
                        .append(info.getReqBiddingType())
                        .append("  PreEcpm:")
                        .append(info.getPreEcpm())
                        .append("  LevelTag:")
                        .append(info.getLevelTag())
                        .append("  ErrorMsg:")
                        .append(info.getErrorMsg())
                        .append("  request_id:")
                        .append(info.getRequestId())
                        .append("  SdkName:")
                        .append(info.getAdNetworkPlatformName())
                        .append("  CustomSdkName:")
                        .append(info.getCustomAdNetworkPlatformName())
                        .toString());
                }
            }
        }
    }
}
