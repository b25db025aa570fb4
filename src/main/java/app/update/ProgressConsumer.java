/*
 * RxJava consumer that shows each emitted percentage on the download owner's progress bar and as
 * text such as "42%".
 */
package app.update;

import io.reactivex.rxjava3.functions.Consumer;

public final class ProgressConsumer implements Consumer {
    public final DownloadCallback downloader;

    public ProgressConsumer(DownloadCallback downloadCallback) {
        this.downloader = downloadCallback;
    }

    @Override
    public final void accept(Object obj) {
        DownloadCallback downloadCallback = this.downloader;
        // Every emission must be an Integer, or the cast throws. Since it updates views, emissions
        // must arrive on the main thread.
        Integer value = (Integer) obj;
        downloadCallback.owner.progressBar.setProgress(value.intValue());
        downloadCallback.owner.progressText.setText(value.intValue() + "%");
    }
}
