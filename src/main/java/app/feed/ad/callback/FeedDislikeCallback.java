/*
 * Handles the dislike dialog for a feed ad: choosing any option clears the FeedAdView's container,
 * cancelling only logs, and show and refuse do nothing.
 */
package app.feed.ad.callback;

import android.util.Log;
import android.widget.RelativeLayout;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.beltetec.gm.view.FeedAdView;

public class FeedDislikeCallback implements GMDislikeCallback {

    public final FeedAdView adView;

    @Override
    public void onShow() {
    }

    @Override
    public void onSelected(int position, String value) {
        // The chosen position and value are ignored, and a null container is skipped.
        RelativeLayout container = this.adView.container;
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public void onCancel() {
        Log.d("FeedAd", "dislike 点击了取消");
    }

    @Override
    public void onRefuse() {
    }

    public FeedDislikeCallback(FeedAdView feedAdView) {
        this.adView = feedAdView;
    }
}
