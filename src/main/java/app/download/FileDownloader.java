package app.download;

import app.storage.Logger2;
import app.util.hex.FileNameUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads a file to a path on the calling thread and tells every registered listener: a start,
 * then a success or a failure. The key handed in is the file's md5; a file whose content has
 * another md5 is deleted and the download fails. Listeners match events by its source (the key)
 * or its file path.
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

        /** The file is in place with the expected md5 (told before onSuccess). */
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

    public void download(URL url, String path, String md5) {
        DownloadEvent event = new DownloadEvent(md5, path);
        for (DownloadListener listener : listeners) {
            listener.onDownloadStart(event);
        }
        File file = new File(path);
        boolean ok;
        try {
            File tmp = new File(path + ".tmp");
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            String actual;
            try (InputStream in = new FileInputStream(tmp)) {
                actual = FileNameUtil.readStreamToString(in);
            }
            ok = actual.equalsIgnoreCase(md5) && (!file.exists() || file.delete()) && tmp.renameTo(file);
            if (!ok) {
                Logger2.warn("YSDK_DOWNLOAD", "md5 " + actual + " is not " + md5 + ": " + url);
                tmp.delete();
            }
        } catch (Exception e) {
            Logger2.warn("YSDK_DOWNLOAD", "download failed: " + url + " " + e);
            new File(path + ".tmp").delete();
            ok = false;
        }
        for (DownloadListener listener : listeners) {
            if (ok) {
                listener.onDownloadComplete(event);
                listener.onSuccess(event);
            } else {
                listener.onFailure(event);
            }
        }
    }
}
