/*
 * Decides whether a plugin needs downloading, schedules the download, and manages the files and
 * stored records around it. download compares the record kept in the sp_download_plugin
 * preferences with the requested config. If a host-compatible version at least as new exists, it
 * only preloads that version when not yet preloaded; otherwise it posts a DownloadTask after a
 * random delay. When a download succeeds, DownloadCallback calls back through the static
 * ForInstance helpers to save the new record, preload it and delete plugin directories other than
 * the loaded and downloaded versions. preload marks a successful load in both preference files.
 */
package com.tencent.ysdk.shell.framework.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.annotation.NonNull;

import app.thread.EventBus;
import app.util.TextHelper;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfoBuilder;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.innerapi.DynamicInnerApi;
import app.storage.Logger;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PluginDownloader {

    private static final String PLUGIN_TAG = "YSDK_PLUGIN";

    private static PluginDownloader instance;

    /**
     * Creates the instance lazily on first call, since the constructor is private.
     */
    public static PluginDownloader getInstance() {
        if (instance == null) {
            synchronized (PluginDownloader.class) {
                instance = new PluginDownloader();
            }
        }
        return instance;
    }

    private PluginDownloader() {
    }

    public void download(Context pContext, @NonNull PluginConfig pPluginConfig) {
        // Cleanup runs only when a record exists, before deciding whether a new download is
        // needed.
        PluginFileInfo localDownloadInfo = readLocalInfo(pContext);
        if (localDownloadInfo != null) {
            Logger.d(PLUGIN_TAG, "localDownloadInfo not null");
            clearOutdatedPlugins(pContext);
            if (isDownloaded(pContext, pPluginConfig, localDownloadInfo)) {
                Logger.d(PLUGIN_TAG, "plugin had downloaded " + localDownloadInfo.isHasPreload());
                // An already downloaded plugin is preloaded once, because preload stores the flag
                // and later calls skip this.
                if (!localDownloadInfo.isHasPreload()) {
                    preload(pContext, localDownloadInfo);
                }
                return;
            }
        }
        String url = pPluginConfig.getDownloadUrl();
        String md5 = pPluginConfig.getMd5();
        Logger.d(PLUGIN_TAG, "startDownload: downloadUrl" + url);
        Logger.d(PLUGIN_TAG, "startDownload: md5" + md5);
        String pluginPath = getPluginPath(pPluginConfig.getVersion());//转换成对应的path
        int randomTime = pPluginConfig.getRandomTime();
        // Picks a delay from 0 to randomTime seconds by rounding a uniform random fraction of it.
        // For example, randomTime 10 and Math.random 0.37 give round(3.7) = 4. A negative value is
        // kept as is.
        if (randomTime >= 0) {
            int start = 0;
            randomTime = (int) Math.round(Math.random() * (start + randomTime - 0) + 0);
        }
        Logger.d(PLUGIN_TAG, "startDownload: randomTime=" + randomTime);
        // An invalid config is rejected only after the delay has been computed, and nothing is
        // scheduled for it.
        if (!pPluginConfig.isValid()) {
            return;
        }
        EventBus eventBus = EventBus.getInstance();
        DownloadTask downloadTask = new DownloadTask(this, pPluginConfig,
                md5, pContext, url, pluginPath);
        // The handler is created on first use from the EventBus looper 3 and reused afterwards.
        if (eventBus.handler == null) {
            eventBus.handler = new Handler(eventBus.getLooper(3));
        }
        //randomTime 以秒为单位
        eventBus.handler.postDelayed(downloadTask, randomTime * 1000);
    }

    /**
     * Builds the record from the config and the saved path and writes it to sp_download_plugin,
     * the file readLocalInfo reads. The returned object is what DownloadCallback hands to preload.
     */
    private PluginFileInfo saveDownloadInfo(Context pContext, PluginConfig pPluginConfig,
            String pPath) {
        PluginFileInfo downloadInfo = new PluginFileInfoBuilder()
                .setMaxHostVersion(pPluginConfig.getMaxHostVersion())
                .setMinHostVersion(pPluginConfig.getMinHostVersion())
                .setPluginMd5(pPluginConfig.getMd5())
                .setFilePath(pPath)
                .setPluginVersion(pPluginConfig.getVersion())
                .setDownloadUrl(pPluginConfig.getDownloadUrl())
                .build();
        SharedPreferences sp = pContext
                .getSharedPreferences("sp_download_plugin",
                        Context.MODE_PRIVATE);
        downloadInfo.writeToSp(sp);
        return downloadInfo;
    }

    /**
     * Gives DownloadCallback access to the private saveDownloadInfo through an explicit instance.
     */
    public static PluginFileInfo saveDownloadInfoForInstance(PluginDownloader downloader,
            Context pContext, PluginConfig pPluginConfig, String pPath) {
        return downloader.saveDownloadInfo(pContext, pPluginConfig, pPath);
    }

    /**
     * The path is the directory from PluginManager.makePluginDir for this version and the apk
     * type, followed by a separator and base.apk.
     */
    private String getPluginPath(int pluginVersion) {
        String dirPath = PluginManager.makePluginDir(pluginVersion, "apk");
        return TextHelper.appendTwoToString(new StringBuilder().append(dirPath), File.separator,
                "base.apk");
    }

    /**
     * Deletes each entry under the plugin base directory whose name is not the decimal form of
     * either version. With loaded 3 and downloaded 5, entries named 3, 4 and 5 lose only 4. A
     * version of 0 matches only an entry named 0.
     */
    private void clearOldPlugins(int loadedPluginVersion, int downloadedPluginVersion) {
        Logger.d(PLUGIN_TAG, "clearPlugins start");
        String parentPath = PluginManager
                .getPluginBaseDir(SdkConfig.getInstance().getContext());
        Logger.d(PLUGIN_TAG, "clearPlugins: path=" + parentPath);
        File file = new File(parentPath);
        // There is nothing to clear if the base directory is absent or cannot be listed.
        if (!file.exists()) {
            return;
        }
        File[] dirFiles = file.listFiles();
        if (dirFiles == null) {
            return;
        }
        for (File dirFile : dirFiles) {
            String dirName = dirFile.getName();
            Logger.d(PLUGIN_TAG, "clearPlugins: dirName=" + dirName);
            if (!dirName.equals(String.valueOf(loadedPluginVersion)) && !dirName
                    .equals(String.valueOf(downloadedPluginVersion))) {
                Logger.d(PLUGIN_TAG, "delete plugins: " + dirName);
                deleteRecursively(dirFile);
            }
        }

    }

    /**
     * Result and error code 0 mark success, and loadTime is the milliseconds spent in loadPlugin.
     */
    private void reportPreloadSuccess(long costTime) {
        Map<String, String> params = new HashMap<>();
        params.put("loadResult", String.valueOf(0));
        params.put("loadTime", String.valueOf(costTime));
        params.put("isPreload",
                String.valueOf(true));
        params.put("errorCode", String.valueOf(0));
        DynamicInnerApi
                .reportApiEventWithDeviceInfo("YSDK_PLUGIN_LOAD",
                        0,
                        "loadSuccess", params);
    }

    private void clearOutdatedPlugins(Context pContext) {
        PluginFileInfo localDownloadInfo = readLocalInfo(pContext);
        // A missing record, or no loaded plugin, counts as version 0, so only the other version's
        // directory is kept.
        int downloadedVersion = localDownloadInfo != null ? localDownloadInfo.getVersionCode() : 0;
        LoadedPluginInfo loadedPluginInfo = PluginManager.getInstance().getLoadedPluginInfo();
        int loadedVersion = loadedPluginInfo != null ? loadedPluginInfo.getPluginFileInfo()
                .getVersionCode()
                : 0;
        clearOldPlugins(loadedVersion, downloadedVersion);
    }

    public static void clearOutdatedPluginsForInstance(PluginDownloader downloader,
            Context pContext) {
        downloader.clearOutdatedPlugins(pContext);
    }

    /**
     * Children are deleted before their directory because a non-empty directory cannot be deleted.
     * If listing fails, the directory itself is left in place.
     */
    private void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else {
                File[] files = fileOrDirectory.listFiles();
                if (files == null) {
                    return;
                }
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * True only for a host-compatible record whose version is at least the config's. Local 5
     * against config 4 or 5 means no download, while local 3 against config 4 means a download.
     */
    private boolean isDownloaded(Context pCtx, PluginConfig result,
            PluginFileInfo localDownloadInfo) {
        if (localDownloadInfo == null) {
            return false;
        }
        if (!isHostCompatible(localDownloadInfo)) {
            return false;
        }
        if (localDownloadInfo.getVersionCode() >= result.getVersion()) {
            return true;
        }
        return false;
    }

    private boolean isHostCompatible(@NonNull PluginFileInfo pPluginFileInfo) {
        return PluginConfigResolver.isHostVersionSupported(pPluginFileInfo.getMaxHostVersion(),
                pPluginFileInfo.getMinHostVersion());
    }

    /**
     * Reads the record from sp_download_plugin, which saveDownloadInfo and preload write.
     */
    public static PluginFileInfo readLocalInfo(Context pContext) {
        SharedPreferences mainKV = pContext
                .getSharedPreferences("sp_download_plugin",
                        Context.MODE_PRIVATE);
        return new PluginFileInfo().readFromSp(mainKV);
    }

    /**
     * Skips loading when the running plugin already has the same version. A successful loadPlugin
     * call sets the preload flag, stores the record in sp_preload_plugin and sp_download_plugin,
     * and reports the load time. A failed load writes and reports nothing.
     */
    public void preload(Context pContext, PluginFileInfo pPluginFileInfo) {
        Logger.d(PLUGIN_TAG, "load odex false");
        LoadedPluginInfo loadedPluginInfo = PluginManager.getInstance().getLoadedPluginInfo();
        if (loadedPluginInfo != null && pPluginFileInfo.getVersionCode() == loadedPluginInfo
                .getPluginFileInfo()
                .getVersionCode()) {
            Logger.d(PLUGIN_TAG, "版本相同,不做预加载");
            return;
        }
        long loadStartTime = System.currentTimeMillis();
        boolean isSuccess = PluginManager.getInstance()
                .loadPlugin(pContext, pPluginFileInfo, true);
        if (isSuccess) {
            Logger.d(PLUGIN_TAG, "preLoadPlugin: success:" + pPluginFileInfo.getVersionCode());
            pPluginFileInfo.setPreload(true);
            pPluginFileInfo.writeToSp(pContext.getSharedPreferences(
                    "sp_preload_plugin", Context.MODE_PRIVATE));
            // Writing to sp_download_plugin as well makes isHasPreload true there, so download
            // will not preload this record again.
            pPluginFileInfo.writeToSp(pContext
                    .getSharedPreferences("sp_download_plugin",
                            Context.MODE_PRIVATE));
            long loadEndTime = System.currentTimeMillis();
            long costTime = loadEndTime - loadStartTime;
            reportPreloadSuccess(costTime);
        }
    }


}
