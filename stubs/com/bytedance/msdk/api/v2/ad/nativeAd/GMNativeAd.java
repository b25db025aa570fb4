package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.nativeAd.TTNativeAdAppInfo;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the GroMore ad SDK's native ad, handed out loaded by GMUnifiedNativeAd. An express ad renders
 * itself: render() builds the placeholder (its "×" opens the dislike dialog), tells the listener
 * onRenderSuccess(-1, -2) and is shown when it is put on screen. A self-rendered ad is a large-image ad
 * (image mode 3) that opens a page (interaction type 3): texts, no image URL, no app info; the app's view
 * handed to registerView is shown when it is put on screen, and its click views click the ad.
 */
public class GMNativeAd extends StandInAd {
    public static final int IMAGE_MODE_LARGE = 3;
    public static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private final GMAdSlotNative slot;
    private GMNativeAdListener listener;
    private GMAdDislike expressDislike;

    GMNativeAd(Context context, String codeId, GMAdSlotNative slot, GMAdEcpmInfo ecpm) {
        super(context, codeId);
        this.slot = slot;
        loaded = true;
        bestEcpm = ecpm;
    }

    @Override
    protected void onLoaded() {
    }

    @Override
    protected void onLoadFailed(AdError error) {
    }

    @Override
    public boolean isReady() {
        return loaded && !destroyed;
    }

    public boolean isExpressAd() {
        return slot.adStyleType == GMAdSlotNative.TYPE_EXPRESS_AD;
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
    }

    /** A large-image ad has no video, so the listener is never told anything. */
    public void setVideoListener(GMVideoListener listener) {
    }

    public boolean hasDislike() {
        return true;
    }

    public GMAdDislike getDislikeDialog(Activity activity) {
        return new GMAdDislike(activity);
    }

    /** The dislike of an express ad, opened by its "×". */
    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        expressDislike = new GMAdDislike(activity);
        expressDislike.setDislikeCallback(callback);
    }

    private final View.OnClickListener adClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) listener.onAdClick();
        }
    };

    /** A self-rendered ad: the app's container is the ad, shown once attached; the given views click it. */
    public void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, GMViewBinder viewBinder) {
        view = container;
        showWhenAttached();
        for (View clickView : clickViews) if (clickView != null) clickView.setOnClickListener(adClick);
        for (View creativeView : creativeViews) if (creativeView != null) creativeView.setOnClickListener(adClick);
    }

    public void render() {
        placeholder("×", adClick, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expressDislike != null) expressDislike.showDislikeDialog();
            }
        });
        if (slot.height > 0) view.setMinimumHeight(slot.height);
        showWhenAttached();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof GMNativeExpressAdListener) {
                    ((GMNativeExpressAdListener) listener).onRenderSuccess(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
    }

    @Override
    protected void onShow() {
        if (listener != null) listener.onAdShow();
    }

    public View getExpressView() {
        return view;
    }

    public int getAdImageMode() {
        return IMAGE_MODE_LARGE;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    public String getTitle() {
        return "AD";
    }

    public String getDescription() {
        return "A placeholder ad (" + codeId + ")";
    }

    public String getSource() {
        return GMAdEcpmInfo.PLATFORM_NAME;
    }

    public String getActionText() {
        return "Open";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public List<String> getImageList() {
        return Collections.emptyList();
    }

    public TTNativeAdAppInfo getNativeAdAppInfo() {
        return null;
    }
}
