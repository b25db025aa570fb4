/*
 * Tracks which SDK plugin is loaded and lays out where plugin files live. loadPlugin checks a
 * candidate file against this host's interface version and the recorded MD5, and only then records
 * it. getLoadedPluginVersion and getLoadedPluginInfo read that record, and makePluginDir builds
 * per-version, per-kind directories under the app's files directory.
 */
package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;

import com.tencent.ysdk.shell.framework.SdkConfig;

import app.storage.Logger2;
import app.util.hex.FileNameUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The SDK plugin loaded into this process. Until the plugin update loads one, no plugin is loaded
 * and its version reads 0. Plugin files lie in version-named directories under the plugin base
 * directory: {@code <base>/<version>/<kind>/}.
 */
public class PluginManager {
    /** The plugin interface version of this host; a plugin names the range of hosts it runs on. */
    public static final int PLUGIN_HOST_VERSION = 1;
    /**
     * Eager singleton, created when the class loads.
     */
    private static final PluginManager INSTANCE = new PluginManager();
    /**
     * Written only by loadPlugin, which is synchronized; the getters read it without taking the
     * lock.
     */
    private LoadedPluginInfo loadedPluginInfo;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public int getLoadedPluginVersion() {
        return loadedPluginInfo == null ? 0 : loadedPluginInfo.getPluginFileInfo().getVersionCode();
    }

    /** The loaded plugin, null while none is. */
    public LoadedPluginInfo getLoadedPluginInfo() {
        return loadedPluginInfo;
    }

    /**
     * Makes the recorded plugin file the loaded plugin when it is there, runs on this host and its
     * content has the recorded md5; false otherwise, and the loaded plugin stays as it was.
     */
    public synchronized boolean loadPlugin(Context context, PluginFileInfo info, boolean preload) {
        File file = new File(info.getFilePath());
        // The host version must lie inside the plugin's range with both ends included. With
        // PLUGIN_HOST_VERSION 1, a plugin with min 1 and max 2 passes, and one with min 2 is
        // refused.
        if (!file.isFile() || PLUGIN_HOST_VERSION > info.getMaxHostVersion()
                || PLUGIN_HOST_VERSION < info.getMinHostVersion()) {
            return false;
        }
        // try-with-resources closes the stream on every path, the md5 mismatch included.
        try (InputStream in = new FileInputStream(file)) {
            // Case is ignored because md5 returns lower-case hex while the recorded value may use
            // either case.
            if (!FileNameUtil.md5(in).equalsIgnoreCase(info.getPluginMd5())) {
                Logger2.warn("YSDK_PLUGIN", "plugin md5 mismatch: " + file);
                return false;
            }
        } catch (Exception e) {
            // A file that vanished after the isFile check, or that cannot be opened, ends here and
            // leaves the loaded plugin unchanged.
            return false;
        }
        loadedPluginInfo = new LoadedPluginInfo(info);
        Logger2.info("YSDK_PLUGIN", "plugin loaded: " + info.getVersionCode() + (preload ? " (preload)" : ""));
        return true;
    }

    public static String getPluginBaseDir(Context context) {
        // Under the app's private files directory, which needs no storage permission.
        return new File(context.getFilesDir(), "ysdk_plugin").getPath();
    }

    /** The directory for files of one kind of a plugin version, made when missing. */
    public static String makePluginDir(int version, String kind) {
        // Uses the context held by SdkConfig, so one must be set before this runs. Version 3 with
        // kind "so" gives <base>/3/so.
        File dir = new File(getPluginBaseDir(SdkConfig.getInstance().getContext()), version + File.separator + kind);
        dir.mkdirs();
        return dir.getPath();
    }
}
