/*
 * Download listener that continues HadesLibraryLoader's work once the downloader reports a
 * finished download. It decrypts and loads the target file, then unregisters itself so that this
 * happens once.
 */
package sdk.hades.loader;

import app.download.FileDownloader;

import java.io.File;

public class HadesDownloadCallback implements FileDownloader.DownloadListener {
    public final HadesLibraryLoader loader;
    public final String filePath;
    public final File targetFile;
    public final String decryptKey;
    public final FileDownloader downloader;

    public HadesDownloadCallback(HadesLibraryLoader loader, String filePath, File targetFile, String decryptKey, FileDownloader downloader) {
        this.loader = loader;
        this.filePath = filePath;
        this.targetFile = targetFile;
        this.decryptKey = decryptKey;
        this.downloader = downloader;
    }

    @Override public void onDownloadComplete(FileDownloader.DownloadEvent event) {
        // A finished download triggers the load if it is this file's path or if the target file
        // already exists. If neither holds, the listener stays registered for the next event.
        if (event.filePath.equals(this.filePath) || this.targetFile.exists()) {
            loader.decryptAndLoad(targetFile, decryptKey);
            downloader.removeListener(this);
        }
    }

    @Override public void onDownloadStart(FileDownloader.DownloadEvent event) {}
}
