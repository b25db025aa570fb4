/*
 * Forwards rewarded-video ad events to the hosting activity and to a backend. Show, complete,
 * error, fail, verify and close each report an event through AdUtils.reportRewardEvent, tagged
 * with the activity's rewardAdHolder.adParams.sid. Click and skip instead post that sid to HTTP
 * endpoints and ignore the reply. The listener shares state with RewardVideoActivity:
 * onRewardedAdShow stamps lastShowTime, onRewardVerify sets rewarded, and onRewardedAdClosed
 * stamps lastLoadTime. The close handler then packs these values, together with the shown ad's
 * ecpm info, into the static RewardVideoActivity.rewardEcpm and finishes the activity. The close
 * summary is therefore only complete if show and verify ran before it.
 */
package ad.mediation;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.common.util.ad.AdUtils;
import app.util.TextHelper;
import app.http.HttpCallback;
import app.http.HttpUtil;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.google.gson.JsonObject;
import com.beltetec.base.ResponseVo;
import com.beltetec.gm.RewardVideoActivity;
import com.beltetec.vo.RewardEcpm;

import java.util.Map;

/**
 * 激励视频广告监听器。
 */
public class RewardVideoAdListener implements GMRewardedAdListener {
    /**
     * Every callback reads and writes through this activity, and each one dereferences
     * rewardAdHolder, so that holder and its adParams must be set before the ad can fire any
     * event.
     */
    public final RewardVideoActivity activity;

    public RewardVideoAdListener( RewardVideoActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onRewardClick() {
        Log.d( "RewardVideo", "onRewardClick" );
        JsonObject data = new JsonObject();
        data.addProperty( "sid", this.activity.rewardAdHolder.adParams.sid );
        // The callback bodies are empty, so the click report is fire-and-forget: neither a failed
        // post nor a successful one changes the activity.
        HttpUtil.instance.post2( this.activity, "ad/reward/click", data, new HttpCallback() {
            @Override
            public void onSuccess( ResponseVo response ) {
            }

            @Override
            public void onFailed( Throwable throwable ) {
            }

            @Override
            public void onFinish( ResponseVo response ) {
            }
        } );
    }

    @Override
    public void onRewardVerify( @NonNull RewardItem rewardItem ) {
        // Custom data selects how the reward was checked: none at all, server-side verification
        // flagged by isGroMoreServerSideVerify, or client-side data keyed by adnName.
        Map<String, Object> customData = rewardItem.getCustomData();
        Logger.d( "RewardVideo", "customData:" + customData );
        Logger.d( "RewardVideo", rewardItem.rewardVerify() + "" );
        // With no custom data, the verify result here is discarded; the outcome still reaches the
        // activity at the assignment after the branches.
        if ( customData == null ) {
            rewardItem.rewardVerify();
        } else if ( customData.get( "isGroMoreServerSideVerify" ) != null && (Boolean) customData.get( "isGroMoreServerSideVerify" ) ) {
            boolean rewardVerify = rewardItem.rewardVerify();
            Integer reason = (Integer) customData.get( "reason" );
            if ( reason != null ) {
                Logger.d( "RewardVideo", "rewardItem，开发者服务器回传的reason，开发者不传时为空" );
            }
            Integer errorCode = (Integer) customData.get( "errorCode" );
            if ( errorCode != null ) {
                String errMsg = (String) customData.get( "errorMsg" );
                Logger.d( "RewardVideo", "rewardItem, gromore服务端验证异常时的错误信息，未发生异常时为0或者20000：errorCode:" + errorCode + ", errMsg: " + errMsg );
            }
            // 该extra信息会透传给媒体的服务器
            Logger.d( "RewardVideo", "rewardItem, 开发者通过AdSlot传入的extra信息，会透传给媒体的服务器。开发者不传时为空，extra:" + (String) customData.get( "gromoreExtra" ) );
            //transId，一次广告播放会产生的唯一的transid
            Logger.d( "RewardVideo", "rewardItem, gromore服务端验证产生的transId，一次广告播放会产生的唯一的transid: " + (String) customData.get( "transId" ) );
            // Shown-ad details are logged only when server-side verification passed.
            if ( rewardVerify ) {
                GMAdEcpmInfo showEcpm = this.activity.rewardAdHolder.ad.getShowEcpm();
                Log.d( "RewardVideo", "msg = " + showEcpm.getAdNetworkPlatformName() );
                Log.d( "RewardVideo", "msg = " + showEcpm.getCustomAdNetworkPlatformName() );
                Log.d( "RewardVideo", "msg = " + showEcpm.getPreEcpm() );
                Log.d( "RewardVideo", "msg = " + showEcpm.getRequestId() );
            }
        } else {
            // An empty or missing adnName skips the switch, and only the "gdt" network has its
            // transId logged.
            String adnName = (String) customData.get( "adnName" );
            if ( !TextUtils.isEmpty( adnName ) ) {
                switch ( adnName ) {
                    case "gdt":
                        Object gdtTransId = customData.get( "transId" );
                        Logger.d( "RewardVideo", "rewardItem gdt: " + gdtTransId );
                        break;
                    default:
                        break;
                }
            }
        }
        // Every branch ends here, so rewarded always holds the latest rewardVerify() result; the
        // close handler turns it into isVerify.
        this.activity.rewarded = rewardItem.rewardVerify();
        AdUtils.reportRewardEvent( this.activity, this.activity.rewardAdHolder.adParams.sid, "verify" );
        Log.d( "RewardVideo", "onRewardVerify" );
    }

    @Override
    public void onRewardedAdClosed() {
        Log.d( "RewardVideo", "onRewardedAdClosed" );
        AdUtils.reportRewardEvent( this.activity, this.activity.rewardAdHolder.adParams.sid, "close" );
        // Close time doubles as endTime in the summary. For example, a show at 1000 ms and a close
        // at 31000 ms record a 30-second viewing window.
        this.activity.lastLoadTime = System.currentTimeMillis();
        GMAdEcpmInfo showEcpm = this.activity.rewardAdHolder.ad.getShowEcpm();
        Log.d( "RewardVideo", "msg = " + showEcpm.getAdNetworkPlatformName() );
        Log.d( "RewardVideo", "msg = " + showEcpm.getCustomAdNetworkPlatformName() );
        Log.d( "RewardVideo", "msg = " + showEcpm.getAdNetworkRitId() );
        Log.d( "RewardVideo", "msg = " + showEcpm.getPreEcpm() );
        Log.d( "RewardVideo", "msg = " + showEcpm.getRequestId() );
        // The summary is stored in a static field so it stays readable after finish() destroys
        // this activity. isVerify is 1 when rewarded is true and 0 otherwise.
        RewardVideoActivity.rewardEcpm = RewardEcpm.builder()
                .isVerify( this.activity.rewarded ? 1 : 0 )
                .startTime( this.activity.lastShowTime )
                .endTime( this.activity.lastLoadTime )
                .adn( showEcpm.getAdNetworkPlatformName() )
                .ritId( showEcpm.getAdNetworkRitId() )
                .preEcpm( showEcpm.getPreEcpm() )
                .requestId( showEcpm.getRequestId() )
                .channelId( this.activity.channelId )
                .sid( this.activity.rewardAdHolder.adParams.sid )
                .build();
        // Finishing comes last so that the summary is already built from the activity's fields
        // before it closes.
        this.activity.finish();
    }

    @Override
    public void onRewardedAdShow() {
        Log.d( "RewardVideo", "onRewardedAdShow" );
        // This timestamp becomes startTime in the summary built on close.
        this.activity.lastShowTime = System.currentTimeMillis();
        AdUtils.reportRewardEvent( this.activity, this.activity.rewardAdHolder.adParams.sid, "show" );
    }

    @Override
    public void onRewardedAdShowFail( @NonNull AdError adError ) {
        // The null guard returns without logging or reporting anything.
        if ( adError == null ) {
            return;
        }
        Log.d( "RewardVideo", TextHelper.newBuilder( "onRewardedAdShowFail, errCode: " ).append( adError.code ).append( ", errMsg: " ).append( adError.message ).toString() );
        // The failure is reported but the activity is left open.
        AdUtils.reportRewardEvent( this.activity, this.activity.rewardAdHolder.adParams.sid, "fail" );
    }

    @Override
    public void onSkippedVideo() {
        Log.d( "RewardVideo", "onSkippedVideo" );
        JsonObject data = new JsonObject();
        data.addProperty( "sid", this.activity.rewardAdHolder.adParams.sid );
        // The skip report uses the same fire-and-forget post as the click report, sent to its own
        // endpoint.
        HttpUtil.instance.post2( this.activity, "ad/reward/skip", data, new HttpCallback() {
            @Override
            public void onSuccess( ResponseVo response ) {
            }

            @Override
            public void onFailed( Throwable throwable ) {
            }

            @Override
            public void onFinish( ResponseVo response ) {
            }
        } );
    }

    @Override
    public void onVideoComplete() {
        Log.d( "RewardVideo", "onVideoComplete" );
        // Playback completion is reported separately from reward verification.
        AdUtils.reportRewardEvent( this.activity, this.activity.rewardAdHolder.adParams.sid, "complete" );
    }

    @Override
    public void onVideoError() {
        Log.d( "RewardVideo", "onVideoError" );
        // A playback error is reported without finishing the activity.
        AdUtils.reportRewardEvent( this.activity, this.activity.rewardAdHolder.adParams.sid, "error" );
    }

}
