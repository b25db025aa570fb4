package com.tencent.ysdk.framework.dynamic.manager;

import android.content.SharedPreferences;

/**
 * The record of one plugin file: its version, the host versions it runs on, where it lies, its
 * md5 and URL, and whether it has been preloaded. It is kept in a SharedPreferences file.
 */
public class PluginFileInfo {
    int versionCode;
    int maxHostVersion;
    int minHostVersion;
    String filePath = "";
    String pluginMd5 = "";
    String downloadUrl = "";
    boolean hasPreload;

    /** The record in sp, or null when sp holds none. */
    public PluginFileInfo readFromSp(SharedPreferences sp) {
        if (!sp.contains("versionCode")) {
            return null;
        }
        versionCode = sp.getInt("versionCode", 0);
        maxHostVersion = sp.getInt("maxHostVersion", 0);
        minHostVersion = sp.getInt("minHostVersion", 0);
        filePath = sp.getString("filePath", "");
        pluginMd5 = sp.getString("pluginMd5", "");
        downloadUrl = sp.getString("downloadUrl", "");
        hasPreload = sp.getBoolean("hasPreload", false);
        return this;
    }

    public void writeToSp(SharedPreferences sp) {
        sp.edit().putInt("versionCode", versionCode).putInt("maxHostVersion", maxHostVersion)
                .putInt("minHostVersion", minHostVersion).putString("filePath", filePath)
                .putString("pluginMd5", pluginMd5).putString("downloadUrl", downloadUrl)
                .putBoolean("hasPreload", hasPreload).commit();
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getMaxHostVersion() {
        return maxHostVersion;
    }

    public int getMinHostVersion() {
        return minHostVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPluginMd5() {
        return pluginMd5;
    }

    public boolean isHasPreload() {
        return hasPreload;
    }

    public void setPreload(boolean preload) {
        hasPreload = preload;
    }
}
