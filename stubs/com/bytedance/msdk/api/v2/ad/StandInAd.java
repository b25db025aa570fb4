package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the GroMore ad SDK (not a class of it): what the stand-in's ad objects share. A load answers
 * on the main thread once the SDK's config is there: it fails for an empty code id, and a load with a
 * time-out reports the time-out when the config isn't there in time. A shown ad is a plain placeholder view,
 * "AD" (click it to click the ad) with a control that skips or closes it; a full-screen ad's "video" plays
 * for PLAY_MILLIS, then completes and its control turns from "Skip" to "Close".
 */
public abstract class StandInAd {
    public static final long PLAY_MILLIS = 5000;

    protected final Context context;
    protected final String codeId;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean loaded;
    protected boolean shown;
    protected boolean completed;
    protected boolean destroyed;
    protected GMAdEcpmInfo bestEcpm;
    protected GMAdEcpmInfo showEcpm;
    protected View view;
    protected Button control;
    private final List<String> loadInfos = new ArrayList<>();
    private GMSettingConfigCallback configWait;
    private Runnable pending;

    protected StandInAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    /** Loads the ad; timeoutMillis > 0 gives up waiting for the config after that long, bottom waits for none. */
    protected void load(long timeoutMillis, final boolean bottom) {
        if (destroyed) return;
        loaded = shown = completed = false;
        if (TextUtils.isEmpty(codeId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fail(new AdError(AdError.ERROR_CODE_EMPTY_CODE_ID, "code id is empty"));
                }
            });
            return;
        }
        configWait = new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                handler.removeCallbacks(pending);
                configWait = null;
                if (destroyed) return;
                loaded = true;
                bestEcpm = new GMAdEcpmInfo(codeId, UUID.randomUUID().toString(), bottom ? "bottom" : "waterfall");
                loadInfos.add(codeId + ": loaded " + bestEcpm.getRequestId());
                onLoaded();
            }
        };
        if (bottom) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (configWait != null) configWait.configLoad();
                }
            });
        } else {
            GMMediationAdSdk.registerConfigCallback(configWait);
        }
        if (timeoutMillis > 0) {
            pending = new Runnable() {
                @Override
                public void run() {
                    GMMediationAdSdk.unregisterConfigCallback(configWait);
                    configWait = null;
                    loadInfos.add(codeId + ": time-out");
                    onLoadTimeout();
                }
            };
            handler.postDelayed(pending, timeoutMillis);
        }
    }

    private void fail(AdError error) {
        loadInfos.add(codeId + ": " + error);
        onLoadFailed(error);
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(AdError error);

    protected void onLoadTimeout() {
    }

    protected AdError notReady() {
        return new AdError(AdError.ERROR_CODE_NOT_READY, "ad is not ready");
    }

    /** The placeholder: "AD" filling it, the control in its top right corner. */
    protected View placeholder(String controlText, View.OnClickListener onAd, View.OnClickListener onControl) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(0xFF37474F);
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(24);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(onAd);
        frame.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        control = new Button(context);
        control.setText(controlText);
        control.setOnClickListener(onControl);
        frame.addView(control, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view = frame;
        return frame;
    }

    /** Shows a full-screen ad over the activity: show, click, skip or complete, close (hooks below). */
    protected void showFullScreen(Activity activity) {
        shown = true;
        showEcpm = bestEcpm;
        placeholder("Skip", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(pending);
                if (!completed) onSkip();
                removeView();
                onClose();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pending = new Runnable() {
            @Override
            public void run() {
                completed = true;
                control.setText("Close");
                onComplete();
            }
        };
        handler.postDelayed(pending, PLAY_MILLIS);
        onShow();
    }

    /** An ad that the app puts on screen itself is shown once its view is attached. */
    protected void showWhenAttached() {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                shown = true;
                showEcpm = bestEcpm;
                onShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    protected void onShow() {
    }

    protected void onAdClick() {
    }

    protected void onSkip() {
    }

    protected void onComplete() {
    }

    protected void onClose() {
    }

    protected void removeView() {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    /** Loaded, and not yet shown (a full-screen ad shows once). */
    public boolean isReady() {
        return loaded && !shown && !destroyed;
    }

    /**
     * This holds one entry at most, because the stub's single network is the only bidder.
     */
    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return bestEcpm == null ? null : Collections.singletonList(bestEcpm);
    }

    public List<GMAdEcpmInfo> getCacheList() {
        return getMultiBiddingEcpm();
    }

    public GMAdEcpmInfo getBestEcpm() {
        return bestEcpm;
    }

    /** The shown ad's info: null until the ad is shown. */
    public GMAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    public List<String> getAdLoadInfoList() {
        return loadInfos;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        handler.removeCallbacksAndMessages(null);
        if (configWait != null) GMMediationAdSdk.unregisterConfigCallback(configWait);
        removeView();
    }
}
