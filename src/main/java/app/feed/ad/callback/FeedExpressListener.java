/*
 * Receives express-render events for one feed ad. Click, show and render failure are only logged,
 * while a successful render moves the SDK's express view into the holder's media container, sized
 * from the reported dimensions. FeedAdLoadCallback creates it with the FeedAdView, the holder of
 * the inflated express layout and the ad itself.
 */
package app.feed.ad.callback;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.beltetec.gm.view.FeedAdView;

public class FeedExpressListener implements GMNativeExpressAdListener {

    public final FeedAdView adView;
    public final FeedAdView.MediaViewHolder holder;
    public final GMNativeAd nativeAd;

    @Override
    public void onAdClick() {
        Log.d("FeedAd", "onAdClick");
    }

    @Override
    public void onAdShow() {
        Log.d("FeedAd", "onAdShow");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Log.d("FeedAd", "onRenderFail   code=" + code + ",msg=" + msg);
    }

    @Override
    public void onRenderSuccess(float width, float height) {
        Log.d("FeedAd", "onRenderSuccess");

        // Nothing happens if the holder has no media container or the ad returns no express view.
        if (this.holder.mediaContainer != null) {
            View expressAdView = this.nativeAd.getExpressView();
            int screenWidth;
            int layoutHeight;
            // -1 x -2 means match_parent x wrap_content; otherwise scale to the screen width
            if (width == -1.0f && height == -2.0f) {
                screenWidth = -1;
                layoutHeight = -2;
            } else {
                // Height keeps the reported aspect ratio at full screen width. For example, width
                // 640 and height 360 on a 1080-pixel screen give 1080 * 360 / 640 = 607.5,
                // truncated to 607.
                screenWidth = UIUtils.getScreenWidth(this.adView.context);
                layoutHeight = (int) (((float) screenWidth) * height / width);
            }
            if (expressAdView != null) {
                // A view can have only one parent, so the express view is detached from any
                // earlier parent before addView, which would otherwise throw.
                ViewParent parent = expressAdView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(expressAdView);
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, layoutHeight);
                this.holder.mediaContainer.removeAllViews();
                this.holder.mediaContainer.addView(expressAdView, layoutParams);
            }
        }
    }

    public FeedExpressListener(FeedAdView feedAdView, FeedAdView.MediaViewHolder mediaViewHolder, GMNativeAd nativeAd) {
        this.adView = feedAdView;
        this.holder = mediaViewHolder;
        this.nativeAd = nativeAd;
    }
}
