/*
 * Runnable that starts one plugin download when the handler scheduled by PluginDownloader runs it.
 * It reports the start and registers a DownloadCallback on the FileDownloader singleton before
 * starting the download, so completion events are not missed. It passes the MD5 that the callback
 * uses to recognise its own events.
 */
package com.tencent.ysdk.shell.framework.plugin;

import android.content.Context;

import app.storage.Logger;

import app.download.FileDownloader;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

class DownloadTask implements Runnable {

    private static final String PLUGIN_TAG = "YSDK_PLUGIN";

    final PluginConfig config;
    final String md5;
    final Context context;
    final String downloadUrl;
    final String filePath;
    final PluginDownloader downloader;

    public DownloadTask(PluginDownloader pPluginDownloader, PluginConfig pluginConfig,
            String pMd5, Context pCtx,
            String downloadUrl,
            String pluginFilePath) {
        this.downloader = pPluginDownloader;
        this.config = pluginConfig;
        this.md5 = pMd5;
        this.context = pCtx;
        this.downloadUrl = downloadUrl;
        this.filePath = pluginFilePath;
    }

    @Override
    public void run() {
        try {
            Logger.d(PLUGIN_TAG, "run: start download");
            // Captured here, so the callback's cost excludes the delay before the task ran.
            long startTime = System.currentTimeMillis();
            Map<String, String> map = new HashMap<>();
            map.put("plugin_ver", String.valueOf(config.getVersion()));
            PluginReporter
                    .reportDownload(true, "StartDownload", map);
            FileDownloader fileDownloader = FileDownloader.getInstance();
            DownloadCallback callback = new DownloadCallback(this, startTime, fileDownloader);
            // Two tasks registering at once are serialised by the FileDownloader class lock.
            synchronized (FileDownloader.class) {
                fileDownloader.listeners.add(callback);
            }
            fileDownloader.download(new URL(this.downloadUrl), filePath, this.md5);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }
}
