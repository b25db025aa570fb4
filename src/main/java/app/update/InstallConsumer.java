/*
 * Consumer run on the main thread after DownloadCallback finishes writing. It ignores the emitted
 * value and installs from the owner's apkPath.
 */
package app.update;

import io.reactivex.rxjava3.functions.Consumer;

public final class InstallConsumer implements Consumer {
    public final DownloadCallback downloader;

    public InstallConsumer(DownloadCallback downloadCallback) {
        this.downloader = downloadCallback;
    }

    @Override
    public final void accept(Object obj) {
        UpdateDialog updateDialog = this.downloader.owner;
        updateDialog.install(updateDialog.apkPath);
    }
}
