/*
 * Logs the video lifecycle events of a feed ad under the FeedAd tag; progress updates are ignored.
 */
package app.feed.ad.callback;

import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.beltetec.gm.view.FeedAdView;

public class FeedVideoListener implements GMVideoListener {

    /**
     * The FeedAdView argument is not stored; the listener holds no state.
     */
    public FeedVideoListener(FeedAdView feedAdView) {
    }

    @Override
    public void onVideoStart() {
        Log.d("FeedAd", "onVideoStart");
    }

    @Override
    public void onVideoPause() {
        Log.d("FeedAd", "onVideoPause");
    }

    @Override
    public void onVideoResume() {
        Log.d("FeedAd", "onVideoResume");
    }

    @Override
    public void onVideoCompleted() {
        Log.d("FeedAd", "onVideoCompleted");
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
    }

    @Override
    public void onVideoError(AdError adError) {
        // Only the event name is logged; the AdError's code and message are not recorded.
        Log.d("FeedAd", "onVideoError");
    }
}
