package com.tencent.ysdk.api;

import android.app.Activity;

import ad.splash.AdManager;
import app.api.GameTimeTask;

import app.module2.ModuleRegistry;
import app.user.LoginManager;
import app.user.UserApi;
import base.device.DeviceInfo2;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.task.TaskManager;

import ysdk.bugly.BuglyManager;
import ysdk.cloud.CloudSettingManager;

/**
 * The SDK's entry point for the game: init and onResume from the game's activity, and the getters
 * and the auto login that the SDK's own code calls. The managers a game calls next are named in
 * the README.
 */
public class YSDKApi {
    /**
     * Sets up the SDK's context and settings (assets/ysdkconf.ini), loads the modules, runs the
     * module self-check (test domain only), pulls the cloud settings of the start (scene 0), starts
     * crash reports, fetches the post-login picture ad and starts counting the game time.
     */
    public static void init(Activity activity) {
        SdkConfig.getInstance().init(activity);
        ModuleRegistry.getInstance().initModules();
        ModuleRegistry.getInstance().refreshModules();
        CloudSettingManager.getInstance().pullCloudSettings(0);
        BuglyManager.getInstance();
        AdManager.getInstance();
        TaskManager.getInstance().addTask(new GameTimeTask());
    }

    /** Marks the login manager resumed and lets the user module finish a login a wakeup asked for. */
    public static void onResume(Activity activity) {
        SdkConfig.getInstance().setActivity(activity);
        LoginManager.getInstance().resumed = true;
        UserApi user = LoginManager.getInstance().getUserService();
        if (user != null) {
            user.onResume(activity);
        }
    }

    public static void autoLogin() {
        LoginManager.getInstance().autoLogin();
    }

    public static String getChannelId() {
        return SdkConfig.getInstance().getChannelId();
    }

    public static String getRegisterChannelId() {
        return LoginManager.getInstance().getRegisterChannelId();
    }

    public static String getVersion() {
        return SdkConfig.getInstance().getVersion();
    }

    public static String getQImei() {
        return DeviceInfo2.getQimei();
    }

    public static String getQImei36() {
        return DeviceInfo2.getQimei36();
    }
}
