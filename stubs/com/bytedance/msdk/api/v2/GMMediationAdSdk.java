package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GroMore ad SDK's entry point. initialize() with an app id loads the stand-in's config on
 * the main thread; ads load only once it is there, and the callbacks registered before are told then.
 */
public class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> waiting = new ArrayList<>();
    private static boolean configLoaded;

    /**
     * Only the app id is read here, while the SDK uses the other settings too.
     */
    public static void initialize(Context context, GMAdConfig config) {
        if (TextUtils.isEmpty(config.getAppId())) {
            Log.e("GMMediationAdSdk", "initialize: no app id, no config");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                configLoaded = true;
                List<GMSettingConfigCallback> callbacks = new ArrayList<>(waiting);
                waiting.clear();
                for (GMSettingConfigCallback callback : callbacks) {
                    callback.configLoad();
                }
            }
        });
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    /** The callback is told once the config is there: on the main thread, at once when it already is. */
    public static void registerConfigCallback(final GMSettingConfigCallback callback) {
        if (!configLoaded) {
            waiting.add(callback);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.configLoad();
            }
        });
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        waiting.remove(callback);
    }
}
