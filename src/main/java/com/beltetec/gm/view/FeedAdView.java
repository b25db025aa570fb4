/*
 * Shows one self-rendered native feed ad from the GroMore mediation SDK inside this
 * RelativeLayout. The host sets the code id and size, then calls loadAd, which builds an
 * AdManager2 whose FeedAdLoadCallback gets this view. The manager either loads at once or waits on
 * the SDK config callback. createAdView inflates the video item layout into a VideoViewHolder and
 * hands it to bindAdData, which wires dislike, app info, click views, text and the action button
 * onto the ad. The view holders only carry the views that bindAdData fills and registers.
 */
package com.beltetec.gm.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.nativeAd.TTNativeAdAppInfo;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.beltetec.app.R;

import app.common.util.ad.AdUtils;
import app.feed.ad.callback.FeedAdLoadCallback;
import app.feed.ad.manager.AdManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedAdView extends RelativeLayout {
    /**
     * Saved by the constructor and used for toasts, layout inflation and, cast to Activity, for
     * the dislike dialog.
     */
    public Context context;
    /**
     * Stays null until loadAd points it at this view; a dislike selection empties it.
     */
    public RelativeLayout container = null;
    /**
     * codeId, width and height are copied into the manager only when loadAd runs, so the setters
     * must be called first; later changes don't reach an existing manager.
     */
    public String codeId = "";
    public int width = 0;
    public int height = 0;

    public GMNativeAd nativeAd;
    /**
     * Keeps the manager built by the latest loadAd; each call replaces it with a new one.
     */
    public AdManager2 adLoader;
    /**
     * loadAd resets these to loading false and ready true before it starts a request.
     */
    public boolean loading;
    public boolean ready;

    /**
     * One listener instance, attached by bindAdData to every ad it binds; it only logs and shows
     * toasts on click and impression.
     */
    public GMNativeAdListener nativeAdListener = new GMNativeAdListener() {
        @Override
        public void onAdClick() {
            Log.d("FeedAd", "onAdClick");
            AdUtils.showToast(context, "自渲染广告被点击");
        }

        @Override
        public void onAdShow() {
            Log.d("FeedAd", "onAdShow");
            AdUtils.showToast(context, "广告展示");
        }
    };

    /**
     * Builds a fresh manager from the current fields and starts a request, or defers it until the
     * SDK's config is available.
     */
    public void loadAd() {
        Log.d("FeedAd", "init");

        container = this;
        loading = false;
        ready = true;
        // The callback gets this view so the load result can come back here.
        AdManager2 manager = new AdManager2(this, new FeedAdLoadCallback(this));
        adLoader = manager;
        manager.codeId = codeId;
        // One ad per request with orientation 1; the same two values are passed to loadAd below.
        manager.adCount = 1;
        manager.orientation = 1;
        manager.width = width;
        manager.height = height;
        // When config is already loaded the request starts now; otherwise the manager's
        // configCallback is registered with the SDK and this method starts no load itself.
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.e(AdManager2.TAG, "load ad 当前config配置存在，直接加载广告");
            manager.loadAd(codeId, 1, 1);
        } else {
            Log.e(AdManager2.TAG, "load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(manager.configCallback);
        }
    }

    /**
     * Binds one ad to an inflated item view: dislike button, app info block, listener, click
     * registration, texts and action button, in that order. registerView runs before the texts are
     * set, and the holder's views must already be looked up.
     */
    public final void bindAdData(final View adViewContainer, AdViewHolder adViewHolder, GMNativeAd ad, GMViewBinder viewBinder) {
        if (ad.hasDislike()) {
            // The cast needs context to be an Activity; any other Context throws a
            // ClassCastException here.
            final GMAdDislike dislikeDialog = ad.getDislikeDialog((Activity) context);
            adViewHolder.dislikeButton.setVisibility(VISIBLE);
            adViewHolder.dislikeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dislikeDialog.showDislikeDialog();
                    // The callback is set on each click, right after the dialog is asked to show,
                    // so each click replaces the earlier callback.
                    dislikeDialog.setDislikeCallback(new GMDislikeCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, String value) {
                            AdUtils.showToast(context, "点击 " + value);
                            // container is null if loadAd never ran on this view, so the guard
                            // stops a selection from throwing then.
                            if (container != null) {
                                container.removeAllViews();
                            }
                        }

                        @Override
                        public void onCancel() {
                            AdUtils.showToast(context, "dislike 点击了取消");
                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                }
            });
        } else {
            // The null check lets holders without a dislike view skip this branch.
            if (adViewHolder.dislikeButton != null) adViewHolder.dislikeButton.setVisibility(GONE);
        }
        if (adViewHolder != null) {
            // The app info block shows only when the ad carries app info; otherwise it is hidden.
            if (ad.getNativeAdAppInfo() != null) {
                adViewHolder.appInfoLayout.setVisibility(VISIBLE);
                TTNativeAdAppInfo nativeAdAppInfo = ad.getNativeAdAppInfo();
                adViewHolder.appNameText.setText("应用名称：" + nativeAdAppInfo.getAppName());
                adViewHolder.authorText.setText("开发者：" + nativeAdAppInfo.getAuthorName());
                adViewHolder.packageSizeText.setText("包大小：" + nativeAdAppInfo.getPackageSizeBytes());
                adViewHolder.permissionsUrlText.setText("权限url:" + nativeAdAppInfo.getPermissionsUrl());
                adViewHolder.privacyUrlText.setText("隐私url：" + nativeAdAppInfo.getPrivacyAgreement());
                adViewHolder.versionText.setText("版本号：" + nativeAdAppInfo.getVersionName());

                // Each entry becomes "key : value \n"; for example {A=x, B=y} gives "A : x \nB : y
                // \n" in map order, and a null map gives an empty string after the label.
                Map<String, String> permissionsMap = nativeAdAppInfo.getPermissionsMap();
                String permissionsText;
                if (permissionsMap == null) {
                    permissionsText = "";
                } else {
                    StringBuffer buffer = new StringBuffer();
                    for (String key : permissionsMap.keySet()) {
                        buffer.append(key + " : " + permissionsMap.get(key) + " \n");
                    }
                    permissionsText = buffer.toString();
                }
                adViewHolder.permissionsContentText.setText("权限内容:" + permissionsText);
            } else {
                adViewHolder.appInfoLayout.setVisibility(GONE);
            }
        }

        // Must be attached before registerView so click and show events reach the shared listener.
        ad.setNativeAdListener(nativeAdListener);

        // The root item view and the shared text and icon views always count as click areas.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adViewContainer);
        clickViews.add(adViewHolder.sourceText);
        clickViews.add(adViewHolder.titleText);
        clickViews.add(adViewHolder.descriptionText);
        clickViews.add(adViewHolder.icon);

        // Only the first matching holder type adds its extra views; a ThreeImageViewHolder adds
        // all three images.
        if (adViewHolder instanceof SingleImageViewHolder) clickViews.add(((SingleImageViewHolder) adViewHolder).image);
        else if (adViewHolder instanceof VerticalImageViewHolder) clickViews.add(((VerticalImageViewHolder) adViewHolder).image);
        else if (adViewHolder instanceof  HorizontalImageViewHolder) clickViews.add(((HorizontalImageViewHolder) adViewHolder).image);
        else if (adViewHolder instanceof  VideoViewHolder) clickViews.add(((VideoViewHolder) adViewHolder).mediaView);
        else if (adViewHolder instanceof ThreeImageViewHolder) {
            clickViews.add(((ThreeImageViewHolder) adViewHolder).imageOne);
            clickViews.add(((ThreeImageViewHolder) adViewHolder).imageTwo);
            clickViews.add(((ThreeImageViewHolder) adViewHolder).imageThree);
        }

        // Only the action button is registered as the creative click view.
        List<View> clickCreativeViews = new ArrayList<>();
        clickCreativeViews.add(adViewHolder.actionButton);
        // The container is cast to ViewGroup, so the item root passed in must be one.
        ad.registerView((ViewGroup) adViewContainer, clickViews, clickCreativeViews, viewBinder);

        adViewHolder.titleText.setText(ad.getTitle());
        adViewHolder.descriptionText.setText(ad.getDescription());
        // An empty or null source falls back to a fixed placeholder label.
        adViewHolder.sourceText.setText(TextUtils.isEmpty(ad.getSource()) ? "广告来源" : ad.getSource());
        ad.getIconUrl();
        Button actionButton = adViewHolder.actionButton;
        // Type 5 gets a fixed label; types 4, 2 and 3 use the ad's action text, each with its own
        // fallback when that text is empty. Any other value hides the button and shows a toast.
        switch (ad.getInteractionType()) {
            case 5:
                actionButton.setVisibility(VISIBLE);
                actionButton.setText("立即拨打");
                break;
            case 4:
                actionButton.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(ad.getActionText()))
                    actionButton.setText("立即下载");
                else
                    actionButton.setText(ad.getActionText());
                break;
            case 2:
            case 3:
                actionButton.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(ad.getActionText()))
                    actionButton.setText("查看详情");
                else
                    actionButton.setText(ad.getActionText());
                break;
            default:
                actionButton.setVisibility(GONE);
                AdUtils.showToast(context, "交互类型异常");
        }
    }

    /**
     * Always inflates the video item layout, whatever the ad's format, and binds it through a
     * VideoViewHolder.
     */
    public final View createAdView(ViewGroup parent, @NonNull GMNativeAd ad) {
        View convertView = null;
        try {
            int layoutId = R.layout.item_native_feed_video;
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            VideoViewHolder adViewHolder = new VideoViewHolder();
            adViewHolder.titleText = convertView.findViewById(R.id.title);
            adViewHolder.descriptionText = convertView.findViewById(R.id.description);
            adViewHolder.sourceText = convertView.findViewById(R.id.source);
            adViewHolder.mediaView = convertView.findViewById(R.id.media_view);
            adViewHolder.icon = convertView.findViewById(R.id.icon);
            adViewHolder.dislikeButton = convertView.findViewById(R.id.dislike_view);
            adViewHolder.actionButton = convertView.findViewById(R.id.action_view);
            // Looked up here but not stored; the binder below refers to it by id only.
            RelativeLayout logoLayout = convertView.findViewById(R.id.logo_view);

            adViewHolder.appInfoLayout = convertView.findViewById(R.id.app_info_layout);
            adViewHolder.appNameText = convertView.findViewById(R.id.app_name_text);
            adViewHolder.authorText = convertView.findViewById(R.id.authors_name_text);
            adViewHolder.packageSizeText = convertView.findViewById(R.id.app_size_text);
            adViewHolder.permissionsUrlText = convertView.findViewById(R.id.permissions_url_text);
            adViewHolder.permissionsContentText = convertView.findViewById(R.id.permissions_content_text);
            adViewHolder.privacyUrlText = convertView.findViewById(R.id.privacy_url_text);
            adViewHolder.versionText = convertView.findViewById(R.id.version_text);

            // Every id in the binder matches a view looked up above, so the SDK and the holder
            // point at the same views.
            GMViewBinder gmViewBinder = new GMViewBinder.Builder(
                    R.layout.item_native_feed_video).titleId(R.id.title).sourceId(R.id.source).descriptionTextId(R.id.description)
                    .mediaViewIdId(R.id.media_view).callToActionId(R.id.action_view).logoLayoutId(R.id.logo_view)
                    .iconImageId(R.id.icon).build();
            // Set before bindAdData, so video callbacks are in place before the views are
            // registered.
            ad.setVideoListener(new GMVideoListener() {
                @Override
                public void onVideoStart() {
                    AdUtils.showToast(context, "广告视频开始播放");
                    Log.d("FeedAd", "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    AdUtils.showToast(context, "广告视频暂停");
                    Log.d("FeedAd", "onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    AdUtils.showToast(context, "广告视频继续播放");
                    Log.d("FeedAd", "onVideoResume");
                }

                @Override
                public void onVideoCompleted() {
                    AdUtils.showToast(context, "广告播放完成");
                    Log.d("FeedAd", "onVideoCompleted");
                }

                @Override
                public void onVideoError(AdError error) {
                    AdUtils.showToast(context, "广告视频播放出错");
                    Log.d("FeedAd", "onVideoError");
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                }
            });
            // The binder goes to bindAdData and from there to registerView.
            bindAdData(convertView, adViewHolder, ad, gmViewBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * This two-argument constructor lets the view be created from XML; the context is kept for
     * later use.
     */
    public FeedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only stores the value; it takes effect at the next loadAd.
     */
    public void setCodeId(String value) {
        Log.d("FeedAd", "setCodeId: " + value + ", _expectedHeight:" + height);
        codeId = value;
    }

    /**
     * Stored and passed to the manager at the next loadAd.
     */
    public void setWidth(int value) {
        Log.d("FeedAd", "setCodeId = " + codeId + ", setWidth:" + value);
        width = value;
    }

    /**
     * Stored and passed to the manager at the next loadAd.
     */
    public void setHeight(int value) {
        Log.d("FeedAd", "setCodeId = " + codeId + ", setHeight:" + value);
        height = value;
    }

    // 横图 小图 组图 下载类（含视频）
    public static class AdViewHolder {
        /**
         * Fields every holder shares; bindAdData reads them directly, so each one it uses must be
         * set before binding.
         */
        public TextView titleText;
        public TextView descriptionText;
        public TextView sourceText;
        public ImageView icon;
        public Button actionButton;

        /**
         * Hidden by bindAdData when the ad has no dislike option.
         */
        public ImageView dislikeButton;

        /**
         * Shown or hidden as a whole, depending on whether the ad carries app info.
         */
        public LinearLayout appInfoLayout;
        public TextView appNameText;
        public TextView authorText;
        public TextView packageSizeText;
        public TextView permissionsUrlText;
        public TextView privacyUrlText;
        public TextView versionText;
        public TextView permissionsContentText;
    }

    /**
     * Matched by instanceof in bindAdData, which adds its image to the click views.
     */
    public static class SingleImageViewHolder extends AdViewHolder {
        // 横图 小图 下载类
        public ImageView image;
    }

    public static class VerticalImageViewHolder extends AdViewHolder {
        // 竖图
        public ImageView image;
    }

    /**
     * Matched by instanceof in bindAdData, which adds its image to the click views.
     */
    public static class HorizontalImageViewHolder extends AdViewHolder {
        public ImageView image;
    }

    /**
     * The only holder type that createAdView builds; its mediaView is added to the click views and
     * bound through the binder's media view id.
     */
    public static class VideoViewHolder extends AdViewHolder {
        // 视频
        public FrameLayout mediaView;
    }

    /**
     * Not a subclass of AdViewHolder, so bindAdData never receives or checks it.
     */
    public static class MediaViewHolder {
        public FrameLayout mediaContainer;
    }

    /**
     * All three images are registered as click views.
     */
    public static class ThreeImageViewHolder extends AdViewHolder {
        // 组图
        public ImageView imageOne;
        public ImageView imageTwo;
        public ImageView imageThree;
    }
}
