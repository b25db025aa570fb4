/*
 * Handles the outcome of a splash-ad load. On success it logs the bidding, best-price, cache-pool
 * and shown-ad details that the loaded ad exposes, then shows it in the activity's
 * splashContainer. On a load failure or a timeout it ends the splash through
 * SplashActivity.removeViewsAndFinish. The ad is read through activity.splashLoader.splashAd, so
 * the loader must have stored it on that field before this callback fires. Once shown, dismissal
 * and show failures are handled by SplashAdListener.
 */
package ad.mediation;

import android.util.Log;

import app.util.TextHelper;
import app.core.mediation.splash.SplashAdLoader;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.beltetec.gm.SplashActivity;

import java.util.List;

public class SplashLoadCallback implements GMSplashAdLoadCallback {
    public final SplashActivity activity;

    public SplashLoadCallback( SplashActivity activity ) {
        this.activity = activity;
    }


    @Override
    public void onSplashAdLoadSuccess() {
        Log.e( SplashActivity.logTag, "load splash ad success " );
        // Keeping a local reference to the loader shortens the repeated splashAd lookups below.
        SplashAdLoader loader = this.activity.splashLoader;
        if ( loader.splashAd != null ) {
            // One log line is written per multi-level bidding entry, and a null list is skipped.
            List<GMAdEcpmInfo> multiBiddingEcpm = loader.splashAd.getMultiBiddingEcpm();
            if ( multiBiddingEcpm != null ) {
                for ( GMAdEcpmInfo ecpmInfo : multiBiddingEcpm ) {
                    Log.e( SplashAdLoader.TAG, TextHelper.newBuilder( "多阶+client相关信息 AdNetworkPlatformId" ).append( ecpmInfo.getAdNetworkPlatformId() ).append( "  AdNetworkRitId:" )
                            .append( ecpmInfo.getAdNetworkRitId() ).append( "  ReqBiddingType:" ).append( ecpmInfo.getReqBiddingType() )
                            .append( "  PreEcpm:" ).append( ecpmInfo.getPreEcpm() ).append( "  LevelTag:" ).append( ecpmInfo.getLevelTag() )
                            .append( "  ErrorMsg:" ).append( ecpmInfo.getErrorMsg() ).append( "  request_id:" ).append( ecpmInfo.getRequestId() )
                            .append( "  SdkName:" ).append( ecpmInfo.getAdNetworkPlatformName() ).append( "  CustomSdkName:" )
                            .append( ecpmInfo.getCustomAdNetworkPlatformName() ).toString() );
                }
            }
            // This entry is the best-priced slot across real-time fill and the cache pool; null
            // means none is reported.
            GMAdEcpmInfo bestEcpm = loader.splashAd.getBestEcpm();
            if ( bestEcpm != null ) {
                Log.e( SplashAdLoader.TAG, TextHelper.newBuilder( "***实时填充/缓存池中价格最优的代码位信息*** AdNetworkPlatformId" ).append( bestEcpm.getAdNetworkPlatformId() ).append( "  AdNetworkRitId:" )
                        .append( bestEcpm.getAdNetworkRitId() ).append( "  ReqBiddingType:" ).append( bestEcpm.getReqBiddingType() )
                        .append( "  PreEcpm:" ).append( bestEcpm.getPreEcpm() ).append( "  LevelTag:" ).append( bestEcpm.getLevelTag() ).append( "  ErrorMsg:" )
                        .append( bestEcpm.getErrorMsg() ).append( "  request_id:" ).append( bestEcpm.getRequestId() ).append( "  SdkName:" )
                        .append( bestEcpm.getAdNetworkPlatformName() ).append( "  CustomSdkName:" ).append( bestEcpm.getCustomAdNetworkPlatformName() )
                        .toString() );
            }
            // Every entry in the cache pool is logged in the same field layout as the bidding
            // entries.
            List<GMAdEcpmInfo> cacheList = loader.splashAd.getCacheList();
            if ( cacheList != null ) {
                for ( GMAdEcpmInfo ecpmInfo : cacheList ) {
                    Log.e( SplashAdLoader.TAG, TextHelper.newBuilder( "***缓存池的全部信息*** AdNetworkPlatformId" ).append( ecpmInfo.getAdNetworkPlatformId() ).append( "  AdNetworkRitId:" )
                            .append( ecpmInfo.getAdNetworkRitId() ).append( "  ReqBiddingType:" ).append( ecpmInfo.getReqBiddingType() )
                            .append( "  PreEcpm:" ).append( ecpmInfo.getPreEcpm() ).append( "  LevelTag:" ).append( ecpmInfo.getLevelTag() )
                            .append( "  ErrorMsg:" ).append( ecpmInfo.getErrorMsg() ).append( "  request_id:" ).append( ecpmInfo.getRequestId() )
                            .append( "  SdkName:" ).append( ecpmInfo.getAdNetworkPlatformName() ).append( "  CustomSdkName:" )
                            .append( ecpmInfo.getCustomAdNetworkPlatformName() ).toString() );
                }
            }
            // Shown-ad info goes through the SDK's Logger rather than android.util.Log.
            GMAdEcpmInfo showEcpm1 = loader.splashAd.getShowEcpm();
            if ( showEcpm1 != null ) {
                Logger.e( SplashAdLoader.TAG, TextHelper.newBuilder( "展示的广告信息 ：adNetworkPlatformName: " ).append( showEcpm1.getAdNetworkPlatformName() )
                        .append( "   CustomAdNetworkPlatformName: " ).append( showEcpm1.getCustomAdNetworkPlatformName() )
                        .append( "   adNetworkRitId: " ).append( showEcpm1.getAdNetworkRitId() ).append( "   preEcpm: " ).append( showEcpm1.getPreEcpm() )
                        .toString() );
            }
            if ( loader.splashAd != null ) {
                Log.d( SplashAdLoader.TAG, TextHelper.newBuilder( "ad load infos: " ).append( loader.splashAd.getAdLoadInfoList() ).toString() );
            }
        }
        // Showing happens only after all diagnostics are logged and renders into splashContainer;
        // removing those views later is left to removeViewsAndFinish.
        this.activity.splashLoader.splashAd.showAd( this.activity.splashContainer );
    }

    @Override
    public void onSplashAdLoadFail( AdError adError ) {
        // The message is logged twice: once alone at debug level, then with the error code at
        // error level.
        Log.d( SplashActivity.logTag, adError.message );
        Log.e( SplashActivity.logTag, TextHelper.newBuilder( "load splash ad error : " ).append( adError.code ).append( ", " )
                .append( adError.message ).toString() );
        // The load info list is logged only when an ad object exists despite the failure.
        if ( this.activity.splashLoader.splashAd != null ) {
            Log.d( SplashActivity.logTag, TextHelper.newBuilder( "ad load infos: " ).append( this.activity.splashLoader.splashAd.getAdLoadInfoList() ).toString() );
        }
        // A failed load ends the splash screen immediately instead of retrying.
        SplashActivity.removeViewsAndFinish( this.activity );
    }

    @Override
    public void onAdLoadTimeout() {
        // A timeout is handled like a failure but logs nothing first.
        SplashActivity.removeViewsAndFinish( this.activity );
    }

}
