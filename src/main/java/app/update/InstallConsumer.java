package app.update;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Runs on the main thread once the download completes. The emitted value is ignored and the
 * owner's apkPath is installed.
 */
public final class InstallConsumer implements Consumer {
    public final DownloadCallback downloader;

    public InstallConsumer(DownloadCallback downloadCallback) {
        this.downloader = downloadCallback;
    }

    @Override
    public final void accept(Object obj) {
        DownloadCallback downloadCallback = this.downloader;
        Integer value = (Integer) obj;
        UpdateDialog updateDialog = downloadCallback.owner;
        updateDialog.install(updateDialog.apkPath);
    }
}
