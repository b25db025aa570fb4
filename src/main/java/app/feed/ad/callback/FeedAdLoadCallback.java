/*
 * Handles the result of a native feed ad request for a FeedAdView. On success it logs the bidding
 * and cache-pool details held by the view's AdManager2, calls finishLoading and keeps the first
 * returned ad. If the view's ready flag is set, it then builds a view for that ad and puts it in
 * the view's container. The layout depends on whether the ad is express-rendered and on its image
 * mode: express layouts are filled later by FeedExpressListener, and the other modes are bound
 * through FeedAdView.bindAdData with images loaded by Glide. On failure it logs the error and
 * still calls finishLoading.
 */
package app.feed.ad.callback;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.beltetec.app.R;
import com.beltetec.gm.view.FeedAdView;

import app.common.util.ad.AdUtils;
import app.feed.ad.manager.AdManager2;

import java.util.List;

/**
 * The callback keeps no state of its own. Every flag and reference it reads or writes lives on the
 * FeedAdView passed to the constructor, and the same view is handed to each listener it creates.
 */
public class FeedAdLoadCallback implements GMNativeAdLoadCallback {

    public final FeedAdView adView;

    /**
     * Runs in three stages: log auction info, record the result, then render only if ready was
     * already set. When ready is false, the ad stays in nativeAd with loading left true, and this
     * method returns without building any view.
     */
    @Override
    public void onAdLoaded(List<GMNativeAd> ads) {
        AdManager2 adLoader = this.adView.adLoader;

        // Diagnostic logging only. The multi-level bidding list and the cache-pool list both come
        // from the loader's unifiedAd, and each is skipped when null; nothing here affects what is
        // shown.
        if (adLoader.unifiedAd != null) {
            List<GMAdEcpmInfo> multiBiddingEcpm = adLoader.unifiedAd.getMultiBiddingEcpm();
            if (multiBiddingEcpm != null) {
                for (GMAdEcpmInfo ecpmInfo : multiBiddingEcpm) {
                    Log.e(AdManager2.TAG, new StringBuilder("***多阶+client相关信息*** AdNetworkPlatformId").append(ecpmInfo.getAdNetworkPlatformId()).append("  AdNetworkRitId:").append(ecpmInfo.getAdNetworkRitId()).append("  ReqBiddingType:").append(ecpmInfo.getReqBiddingType()).append("  PreEcpm:").append(ecpmInfo.getPreEcpm()).append("  LevelTag:").append(ecpmInfo.getLevelTag()).append("  ErrorMsg:").append(ecpmInfo.getErrorMsg()).append("  request_id:").append(ecpmInfo.getRequestId()).append("  SdkName:").append(ecpmInfo.getAdNetworkPlatformName()).append("  CustomSdkName:").append(ecpmInfo.getCustomAdNetworkPlatformName()).toString());
                }
            }

            List<GMAdEcpmInfo> cacheList = adLoader.unifiedAd.getCacheList();
            if (cacheList != null) {
                for (GMAdEcpmInfo cacheInfo : cacheList) {
                    // The blank entry under the mediation tag separates each cache-pool record in
                    // the log output.
                    Log.e("TTMediationSDK", "   ");
                    Log.e(AdManager2.TAG, new StringBuilder("***缓存池的全部信息*** AdNetworkPlatformId").append(cacheInfo.getAdNetworkPlatformId()).append("  AdNetworkRitId:").append(cacheInfo.getAdNetworkRitId()).append("  ReqBiddingType:").append(cacheInfo.getReqBiddingType()).append("  PreEcpm:").append(cacheInfo.getPreEcpm()).append("  LevelTag:").append(cacheInfo.getLevelTag()).append("  ErrorMsg:").append(cacheInfo.getErrorMsg()).append("  request_id:").append(cacheInfo.getRequestId()).append("  SdkName:").append(cacheInfo.getAdNetworkPlatformName()).append("  CustomSdkName:").append(cacheInfo.getCustomAdNetworkPlatformName()).toString());
                }
            }
        }

        // Called before the empty check, so the loader's finishLoading runs even when no ad came
        // back.
        this.adView.adLoader.finishLoading();

        // An empty list ends here with loading and ready untouched, and nativeAd keeps whatever it
        // held before.
        if (ads.isEmpty()) {
            Log.e("FeedAd", "on FeedAdLoaded: ad is null!");
            return;
        }

        FeedAdView feedAdView = this.adView;
        // loading=true marks that an ad is held and waiting; the render checks below require it,
        // and it is cleared again once rendering starts.
        feedAdView.loading = true;
        // Only the first ad is kept for display; the other entries are used just for the log loop
        // below.
        feedAdView.nativeAd = ads.get(0);
        for (GMNativeAd feedAd : ads) {
            Log.e("TTMediationSDK", "   ");
            if (feedAd != null) {
                // getShowEcpm describes the source that won for that ad; null entries and null
                // results are skipped.
                GMAdEcpmInfo checkHighestBid = feedAd.getShowEcpm();
                if (checkHighestBid != null) {
                    Logger.e(AdManager2.TAG, new StringBuilder("展示的广告信息 ：adNetworkPlatformName: ").append(checkHighestBid.getAdNetworkPlatformName()).append("   CustomAdNetworkPlatformName: ").append(checkHighestBid.getCustomAdNetworkPlatformName()).append("   adNetworkRitId: ").append(checkHighestBid.getAdNetworkRitId()).append("   preEcpm: ").append(checkHighestBid.getPreEcpm()).toString());
                }
            }
        }

        FeedAdView renderTarget = this.adView;
        // ready gates rendering: if it is false, the ad stays stored and nothing is drawn.
        if (!renderTarget.ready) {
            return;
        }
        // Each failed check shows a toast asking to load the ad first and returns with loading and
        // ready left as they are.
        if (!renderTarget.loading || this.adView.adLoader == null || this.adView.nativeAd == null) {
            AdUtils.showToast(this.adView.context, "请先加载广告");
            return;
        }

        // isReady false means the held ad can no longer be shown; the toast asks for a new
        // request, and the flags stay set.
        if (!this.adView.nativeAd.isReady()) {
            AdUtils.showToast(this.adView.context, "广告已经无效，请重新请求");
            return;
        }

        // Both flags are cleared before building the view. A later load callback on the same view
        // therefore returns at the ready check until ready is set again.
        this.adView.loading = false;
        this.adView.ready = false;
        Log.d("FeedAd", "" + this.adView.nativeAd.isExpressAd());
        // Stays null when the image mode is not handled, in which case the container below is left
        // unchanged.
        View adView = null;
        // Build the ad view according to whether the ad is express-rendered and its image mode
        if (this.adView.nativeAd.isExpressAd()) {
            RelativeLayout container = this.adView.container;
            GMNativeAd nativeAd = this.adView.nativeAd;
            try {
                // Inflated with the application context. ly_container stays empty until
                // FeedExpressListener.onRenderSuccess adds the SDK's express view to it.
                View view = LayoutInflater.from(this.adView.context.getApplicationContext()).inflate(R.layout.item_draw_feed_express, container, false);
                // Assigned right after inflation, so if a later step throws, this layout is still
                // placed in the container below.
                adView = view;
                FeedAdView.MediaViewHolder mediaViewHolder = new FeedAdView.MediaViewHolder();
                mediaViewHolder.mediaContainer = view.findViewById(R.id.ly_container);
                // The holder is kept as the view's tag and also passed to FeedExpressListener,
                // which fills its media container.
                view.setTag(mediaViewHolder);
                if (nativeAd.hasDislike()) {
                    // The cast requires the FeedAdView's context to be an Activity whenever the ad
                    // offers dislike; otherwise the ClassCastException is caught below.
                    nativeAd.setDislikeCallback((Activity) this.adView.context, new FeedDislikeCallback(this.adView));
                }
                nativeAd.setNativeAdListener(new FeedExpressListener(this.adView, mediaViewHolder, nativeAd));
                nativeAd.setVideoListener(new FeedVideoListener(this.adView));
                // render() starts express rendering; its outcome is reported through the
                // FeedExpressListener set just above.
                nativeAd.render();
            } catch (Exception e) {
                Log.d("FeedAd", "getExpressAdView error");
                e.printStackTrace();
            }
        } else if (this.adView.nativeAd.getAdImageMode() == 2) {
            RelativeLayout container = this.adView.container;
            GMNativeAd nativeAd = this.adView.nativeAd;
            Context context = this.adView.context;
            View view = LayoutInflater.from(context).inflate(R.layout.item_draw_feed_vertical, container, false);
            FeedAdView.VerticalImageViewHolder verticalImageViewHolder = new FeedAdView.VerticalImageViewHolder();
            verticalImageViewHolder.titleText = view.findViewById(R.id.title);
            verticalImageViewHolder.sourceText = view.findViewById(R.id.source);
            verticalImageViewHolder.descriptionText = view.findViewById(R.id.description);
            verticalImageViewHolder.image = view.findViewById(R.id.iv_listitem_image);
            verticalImageViewHolder.icon = view.findViewById(R.id.iv_listitem_icon);
            verticalImageViewHolder.dislikeButton = view.findViewById(R.id.iv_listitem_dislike);
            verticalImageViewHolder.actionButton = view.findViewById(R.id.btn_listitem_creative);
            verticalImageViewHolder.appInfoLayout = view.findViewById(R.id.ll_listitem_app_info);
            verticalImageViewHolder.appNameText = view.findViewById(R.id.tv_listitem_app_name);
            verticalImageViewHolder.authorText = view.findViewById(R.id.tv_listitem_author_name);
            verticalImageViewHolder.packageSizeText = view.findViewById(R.id.tv_listitem_app_size);
            verticalImageViewHolder.permissionsUrlText = view.findViewById(R.id.tv_listitem_appinfo_permissions_url);
            verticalImageViewHolder.permissionsContentText = view.findViewById(R.id.tv_listitem_permissions_content);
            verticalImageViewHolder.privacyUrlText = view.findViewById(R.id.tv_listitem_appinfo_privacy_url);
            verticalImageViewHolder.versionText = view.findViewById(R.id.tv_listitem_appinfo_version);
            // The binder tells the SDK which view ids hold each ad asset, including the logo
            // layout listitem_ad_logo, which the holder does not store.
            GMViewBinder viewBinder = new GMViewBinder.Builder(R.layout.item_draw_feed_vertical).titleId(R.id.title).sourceId(R.id.source).descriptionTextId(R.id.description).mainImageId(R.id.iv_listitem_image).logoLayoutId(R.id.listitem_ad_logo).callToActionId(R.id.btn_listitem_creative).iconImageId(R.id.iv_listitem_icon).build();
            this.adView.bindAdData(view, verticalImageViewHolder, nativeAd, viewBinder);
            // The main image is loaded only when the ad supplies a URL; otherwise the ImageView
            // keeps what the layout gives it.
            if (nativeAd.getImageUrl() != null) {
                Glide.with(context).load(nativeAd.getImageUrl()).into(verticalImageViewHolder.image);
            }
            adView = view;
        } else if (this.adView.nativeAd.getAdImageMode() == 3) {
            RelativeLayout container = this.adView.container;
            GMNativeAd nativeAd = this.adView.nativeAd;
            Context context = this.adView.context;
            View view = LayoutInflater.from(context).inflate(R.layout.item_draw_feed_single, container, false);
            FeedAdView.SingleImageViewHolder oneImageViewHolder = new FeedAdView.SingleImageViewHolder();
            oneImageViewHolder.titleText = view.findViewById(R.id.title);
            oneImageViewHolder.descriptionText = view.findViewById(R.id.description);
            oneImageViewHolder.sourceText = view.findViewById(R.id.source);
            oneImageViewHolder.image = view.findViewById(R.id.iv_listitem_image);
            oneImageViewHolder.icon = view.findViewById(R.id.iv_listitem_icon);
            oneImageViewHolder.dislikeButton = view.findViewById(R.id.iv_listitem_dislike);
            oneImageViewHolder.actionButton = view.findViewById(R.id.btn_listitem_creative);
            RelativeLayout logoLayout = view.findViewById(R.id.listitem_ad_logo);
            oneImageViewHolder.appInfoLayout = view.findViewById(R.id.ll_listitem_app_info);
            oneImageViewHolder.appNameText = view.findViewById(R.id.tv_listitem_app_name);
            oneImageViewHolder.authorText = view.findViewById(R.id.tv_listitem_author_name);
            oneImageViewHolder.packageSizeText = view.findViewById(R.id.tv_listitem_app_size);
            oneImageViewHolder.permissionsUrlText = view.findViewById(R.id.tv_listitem_appinfo_permissions_url);
            oneImageViewHolder.permissionsContentText = view.findViewById(R.id.tv_listitem_permissions_content);
            oneImageViewHolder.privacyUrlText = view.findViewById(R.id.tv_listitem_appinfo_privacy_url);
            oneImageViewHolder.versionText = view.findViewById(R.id.tv_listitem_appinfo_version);
            GMViewBinder viewBinder = new GMViewBinder.Builder(R.layout.item_draw_feed_single).titleId(R.id.title).descriptionTextId(R.id.description).sourceId(R.id.source).mainImageId(R.id.iv_listitem_image).callToActionId(R.id.btn_listitem_creative).logoLayoutId(R.id.listitem_ad_logo).iconImageId(R.id.iv_listitem_icon).build();
            this.adView.bindAdData(view, oneImageViewHolder, nativeAd, viewBinder);
            if (nativeAd.getImageUrl() != null) {
                Glide.with(context).load(nativeAd.getImageUrl()).into(oneImageViewHolder.image);
            }
            adView = view;
        } else if (this.adView.nativeAd.getAdImageMode() == 4) {
            RelativeLayout container = this.adView.container;
            GMNativeAd nativeAd = this.adView.nativeAd;
            Context context = this.adView.context;
            View view = LayoutInflater.from(context).inflate(R.layout.item_draw_feed_three, container, false);
            FeedAdView.ThreeImageViewHolder threeImageViewHolder = new FeedAdView.ThreeImageViewHolder();
            threeImageViewHolder.titleText = view.findViewById(R.id.title);
            threeImageViewHolder.sourceText = view.findViewById(R.id.source);
            threeImageViewHolder.descriptionText = view.findViewById(R.id.description);
            threeImageViewHolder.imageOne = view.findViewById(R.id.iv_listitem_image_one);
            threeImageViewHolder.imageTwo = view.findViewById(R.id.iv_listitem_image_two);
            threeImageViewHolder.imageThree = view.findViewById(R.id.iv_listitem_image_three);
            threeImageViewHolder.icon = view.findViewById(R.id.iv_listitem_icon);
            threeImageViewHolder.dislikeButton = view.findViewById(R.id.iv_listitem_dislike);
            threeImageViewHolder.actionButton = view.findViewById(R.id.btn_listitem_creative);
            RelativeLayout logoLayout = view.findViewById(R.id.listitem_ad_logo);
            threeImageViewHolder.appInfoLayout = view.findViewById(R.id.ll_listitem_app_info);
            threeImageViewHolder.appNameText = view.findViewById(R.id.tv_listitem_app_name);
            threeImageViewHolder.authorText = view.findViewById(R.id.tv_listitem_author_name);
            threeImageViewHolder.packageSizeText = view.findViewById(R.id.tv_listitem_app_size);
            threeImageViewHolder.permissionsUrlText = view.findViewById(R.id.tv_listitem_appinfo_permissions_url);
            threeImageViewHolder.permissionsContentText = view.findViewById(R.id.tv_listitem_permissions_content);
            threeImageViewHolder.privacyUrlText = view.findViewById(R.id.tv_listitem_appinfo_privacy_url);
            threeImageViewHolder.versionText = view.findViewById(R.id.tv_listitem_appinfo_version);
            GMViewBinder viewBinder = new GMViewBinder.Builder(R.layout.item_draw_feed_three).titleId(R.id.title).descriptionTextId(R.id.description).sourceId(R.id.source).mainImageId(R.id.iv_listitem_image_one).logoLayoutId(R.id.listitem_ad_logo).callToActionId(R.id.btn_listitem_creative).iconImageId(R.id.iv_listitem_icon).groupImage1Id(R.id.iv_listitem_image_one).groupImage2Id(R.id.iv_listitem_image_two).groupImage3Id(R.id.iv_listitem_image_three).build();
            this.adView.bindAdData(view, threeImageViewHolder, nativeAd, viewBinder);
            // Images load only when the list has at least three entries, so a list of two leaves
            // all three views unfilled. Each URL is then null-checked on its own: for example, a
            // null second URL still lets the first and third load.
            if (nativeAd.getImageList() != null && nativeAd.getImageList().size() >= 3) {
                String imageUrl1 = nativeAd.getImageList().get(0);
                String imageUrl2 = nativeAd.getImageList().get(1);
                String imageUrl3 = nativeAd.getImageList().get(2);
                if (imageUrl1 != null) {
                    Glide.with(context).load(imageUrl1).into(threeImageViewHolder.imageOne);
                }
                if (imageUrl2 != null) {
                    Glide.with(context).load(imageUrl2).into(threeImageViewHolder.imageTwo);
                }
                if (imageUrl3 != null) {
                    Glide.with(context).load(imageUrl3).into(threeImageViewHolder.imageThree);
                }
            }
            adView = view;
        } else if (this.adView.nativeAd.getAdImageMode() == 5) {
            // Modes 5 and 15 both delegate view creation to FeedAdView.createAdView with the
            // container and the held ad.
            FeedAdView target = this.adView;
            adView = target.createAdView(target.container, target.nativeAd);
        } else if (this.adView.nativeAd.getAdImageMode() == 16) {
            RelativeLayout container = this.adView.container;
            GMNativeAd nativeAd = this.adView.nativeAd;
            Context context = this.adView.context;
            View view = LayoutInflater.from(context).inflate(R.layout.item_draw_feed_horizontal, container, false);
            FeedAdView.HorizontalImageViewHolder horizontalImageViewHolder = new FeedAdView.HorizontalImageViewHolder();
            horizontalImageViewHolder.titleText = view.findViewById(R.id.title);
            horizontalImageViewHolder.sourceText = view.findViewById(R.id.source);
            horizontalImageViewHolder.descriptionText = view.findViewById(R.id.description);
            horizontalImageViewHolder.image = view.findViewById(R.id.iv_listitem_image);
            horizontalImageViewHolder.icon = view.findViewById(R.id.iv_listitem_icon);
            horizontalImageViewHolder.dislikeButton = view.findViewById(R.id.iv_listitem_dislike);
            horizontalImageViewHolder.actionButton = view.findViewById(R.id.btn_listitem_creative);
            RelativeLayout logoLayout = view.findViewById(R.id.listitem_ad_logo);
            horizontalImageViewHolder.appInfoLayout = view.findViewById(R.id.ll_listitem_app_info);
            horizontalImageViewHolder.appNameText = view.findViewById(R.id.tv_listitem_app_name);
            horizontalImageViewHolder.authorText = view.findViewById(R.id.tv_listitem_author_name);
            horizontalImageViewHolder.packageSizeText = view.findViewById(R.id.tv_listitem_app_size);
            horizontalImageViewHolder.permissionsUrlText = view.findViewById(R.id.tv_listitem_appinfo_permissions_url);
            horizontalImageViewHolder.permissionsContentText = view.findViewById(R.id.tv_listitem_permissions_content);
            horizontalImageViewHolder.privacyUrlText = view.findViewById(R.id.tv_listitem_appinfo_privacy_url);
            horizontalImageViewHolder.versionText = view.findViewById(R.id.tv_listitem_appinfo_version);
            GMViewBinder viewBinder = new GMViewBinder.Builder(R.layout.item_draw_feed_horizontal).titleId(R.id.title).descriptionTextId(R.id.description).mainImageId(R.id.iv_listitem_image).iconImageId(R.id.iv_listitem_icon).callToActionId(R.id.btn_listitem_creative).sourceId(R.id.source).logoLayoutId(R.id.listitem_ad_logo).build();
            this.adView.bindAdData(view, horizontalImageViewHolder, nativeAd, viewBinder);
            if (nativeAd.getImageUrl() != null) {
                Glide.with(context).load(nativeAd.getImageUrl()).into(horizontalImageViewHolder.image);
            }
            adView = view;
        } else if (this.adView.nativeAd.getAdImageMode() != 15) {
            AdUtils.showToast(this.adView.context, "图片展示样式错误");
        } else {
            // Reached only for mode 15, the last value tested.
            FeedAdView target = this.adView;
            adView = target.createAdView(target.container, target.nativeAd);
        }

        if (adView != null) {
            // -1 is MATCH_PARENT in both dimensions, so the ad view fills the container.
            adView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            Log.d("FeedAd", "render:" + adView);
            // Clearing first means the container holds only the newest ad view; a null result from
            // createAdView skips this block and keeps the old content.
            this.adView.container.removeAllViews();
            this.adView.container.addView(adView);
        }
    }

    @Override
    public void onAdLoadedFail(AdError error) {
        Log.e("FeedAd", new StringBuilder("load feed ad error : ").append(error.code).append(", ").append(error.message).toString());
        this.adView.adLoader.finishLoading();
    }

    /**
     * The view is stored as given; the callbacks dereference it and its adLoader without null
     * checks.
     */
    public FeedAdLoadCallback(FeedAdView feedAdView) {
        this.adView = feedAdView;
    }
}
