/*
 * Listens for the end of one plugin download on the shared FileDownloader and reports the outcome
 * with elapsed time and plugin version. On success it records the downloaded file through
 * PluginDownloader, preloads it, stops listening and deletes older plugin directories. On failure
 * it only reports and stops listening. Events are matched to the task by the MD5 that DownloadTask
 * hands to FileDownloader.download.
 */
package com.tencent.ysdk.shell.framework.plugin;

import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import app.storage.Logger;

import app.download.FileDownloader;
import app.util.TextHelper;

import java.util.HashMap;
import java.util.Map;

class DownloadCallback implements FileDownloader.DownloadListener {

    private static final String PLUGIN_TAG = "YSDK_PLUGIN";

    private final long startTime;

    private final FileDownloader fileDownloader;
    private final DownloadTask task;

    DownloadCallback(DownloadTask task, long startTime, FileDownloader fileDownloader) {
        this.task = task;
        this.startTime = startTime;
        this.fileDownloader = fileDownloader;
    }

    @Override
    public void onFailure(FileDownloader.DownloadEvent event) {
        // The downloader is a singleton whose listeners may belong to other tasks. Events for a
        // different MD5 are ignored, and this listener stays registered.
        if (!event.source.equals(task.md5)) {
            return;
        }
        Logger.d(PLUGIN_TAG, TextHelper.newBuilder("onErr: ").append(event.source).toString());
        // Cost is measured from the start of DownloadTask.run, so the random scheduling delay is
        // not included.
        long costTime = System.currentTimeMillis() - startTime;
        Map<String, String> map = new HashMap<>();
        map.put("costTime", String.valueOf(costTime));
        map.put("plugin_ver",
                String.valueOf(task.config.getVersion()));
        PluginReporter
                .reportDownload(false, "DownloadFailed", map);
        fileDownloader.removeListener(this);
    }

    @Override
    public void onSuccess(FileDownloader.DownloadEvent event) {
        if (!event.source.equals(task.md5)) {
            return;
        }
        Logger.d(PLUGIN_TAG, TextHelper.newBuilder("onSuccess: ").append(event.source).toString());
        long costTime = System.currentTimeMillis() - startTime;
        Map<String, String> map = new HashMap<>();
        map.put("costTime", String.valueOf(costTime));
        map.put("plugin_ver",
                String.valueOf(task.config.getVersion()));
        // Saving the download record must come before preload, which is given the saved record. It
        // must also come before the cleanup, which reads that record back, so the new version's
        // directory is kept.
        PluginReporter
                .reportDownload(true, "DownloadSuccess", map);
        //先保存download信息
        PluginFileInfo downloadInfo = PluginDownloader.saveDownloadInfoForInstance(task.downloader, task.context,
                task.config, event.filePath);
        //再加载preloadInfo
        task.downloader.preload(task.context, downloadInfo);
        //去掉接口回调监听
        fileDownloader.removeListener(this);
        //清除无用插件
        PluginDownloader.clearOutdatedPluginsForInstance(task.downloader, task.context);
    }
}
