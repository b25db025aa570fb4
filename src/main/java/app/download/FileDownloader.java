package app.download;

import app.storage.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads a file to a path on the calling thread and tells every registered listener: a start,
 * then a success or a failure. The file appears at the path only when it came whole. Listeners
 * match events by their source (the key handed in, e.g. the file's md5) or their file path; what
 * loads the file checks its content.
 */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();
    public final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    /** One download, as the listeners are told of it. */
    public static class DownloadEvent {
        public final String source;
        public final String filePath;

        public DownloadEvent(String source, String filePath) {
            this.source = source;
            this.filePath = filePath;
        }
    }

    /** Each listener takes the events it needs. */
    public interface DownloadListener {
        default void onDownloadStart(DownloadEvent event) {
        }

        /** The file is in place (told before onSuccess). */
        default void onDownloadComplete(DownloadEvent event) {
        }

        default void onSuccess(DownloadEvent event) {
        }

        default void onFailure(DownloadEvent event) {
        }
    }

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Blocks the calling thread for the whole transfer. On Android, network access on the main
     * thread throws.
     */
    public void download(URL url, String path, String source) {
        DownloadEvent event = new DownloadEvent(source, path);
        // Start is told before any file work, so listeners hear it even when the download fails at
        // once.
        for (DownloadListener listener : listeners) {
            listener.onDownloadStart(event);
        }
        File file = new File(path);
        boolean ok;
        try {
            // Bytes go to path.tmp first, so a file already at the path stays in place until the
            // new one has fully arrived.
            File tmp = new File(path + ".tmp");
            if (file.getParentFile() != null) {
                // The result of mkdirs is ignored; a missing folder shows up as an exception when
                // tmp is opened.
                file.getParentFile().mkdirs();
            }
            URLConnection connection = url.openConnection();
            // Up to 15 s to connect and 15 s for each read. A longer stall throws and fails the
            // download.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // The old file is removed before the rename, and ok is true only if both steps
            // succeed.
            ok = (!file.exists() || file.delete()) && tmp.renameTo(file);
        } catch (Exception e) {
            Logger2.warn("YSDK_DOWNLOAD", "download failed: " + url + " " + e);
            // Removes a partial tmp file left by the failed transfer.
            new File(path + ".tmp").delete();
            ok = false;
        }
        // Every listener hears every outcome; each one picks its own events by source or filePath.
        for (DownloadListener listener : listeners) {
            if (ok) {
                listener.onDownloadComplete(event);
                // For each listener, complete comes before success.
                listener.onSuccess(event);
            } else {
                listener.onFailure(event);
            }
        }
    }
}
