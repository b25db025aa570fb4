package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.antiaddiction.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TapTap anti-addiction UI kit. The real-name service is not here: startup passes the
 * player through as an adult who may play (code 500, on the main thread); exit ends the session.
 */
public final class AntiAddictionUIKit {
    public static final int CODE_LOGIN_SUCCESS = 500;

    static Config config;
    static AntiAddictionUICallback callback;
    static String user;

    private AntiAddictionUIKit() {
    }

    public static void init(Activity activity, Config sdkConfig, AntiAddictionUICallback uiCallback) {
        config = sdkConfig;
        callback = uiCallback;
    }

    public static void startup(Activity activity, final String userIdentifier) {
        final AntiAddictionUICallback target = callback;
        if (config == null || target == null) {
            return;
        }
        user = userIdentifier;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> extras = new HashMap<>();
                extras.put("user", userIdentifier);
                target.onCallback(CODE_LOGIN_SUCCESS, extras);
            }
        });
    }

    public static void exit() {
        user = null;
    }
}
