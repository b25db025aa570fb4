/*
 * Makes sure the encrypted file is in the app's data directory, then hands it to decryptAndLoad.
 * If the file is already there it loads at once. Otherwise it registers a HadesDownloadCallback
 * and starts the download, and loading continues when that completes. Any exception in the
 * constructor, such as a malformed URL, is printed and swallowed, and then nothing is loaded.
 */
package sdk.hades.loader;

import com.tencent.ysdk.hadeslib.HadesManager;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.download.FileDownloader;
import app.util.hex.FileNameUtil;
import app.storage.Logger2;

public class HadesLibraryLoader {
    public HadesLibraryLoader(String fileUrl, String fileName, String decryptKey) {
        Logger2.debug("Hades", "init");
        try {
            // The file keeps fileName as its name, because decryptAndLoad derives the key from
            // that name.
            String targetFilePath = SdkConfig.getInstance().getContext().getApplicationInfo().dataDir + "/" + fileName;
            File targetFile = new File(targetFilePath);
            // An existing file is reused as is, without checking its content.
            if (!targetFile.exists()) {
                URL url = new URL(fileUrl);
                FileDownloader downloader = FileDownloader.getInstance();
                HadesDownloadCallback callback = new HadesDownloadCallback(this, targetFilePath, targetFile, decryptKey, downloader);
                // The listener is added under the FileDownloader class lock before download
                // starts, so the completion event cannot arrive before the listener is in place.
                synchronized (FileDownloader.class) {
                    downloader.listeners.add(callback);
                }
                downloader.download(url, targetFilePath, fileName);
            } else {
                this.decryptAndLoad(targetFile, decryptKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The file is named by its md5 (dex_info "md5"), whose 16 bytes are also its AES key; decryptKey
    // is dex_info "main", handed to Hades with the file. Decrypts the file in 1024-byte chunks (each
    // chunk on its own, zero IV) into a copy whose path ends in "D", and hands that copy to Hades
    // only if decryption went through.
    public final void decryptAndLoad(File encryptedFile, String decryptKey) {
        HadesManager.getInstance().setContext(SdkConfig.getInstance().getActivity());
        File decryptedFile = new File(encryptedFile.getAbsolutePath() + "D");
        // The stale copy is deleted because RandomAccessFile in "rw" mode does not truncate. A
        // longer old file would otherwise keep its trailing bytes after the new data.
        if (decryptedFile.exists()) {
            decryptedFile.delete();
        }

        boolean decrypted = true;
        FileChannel readFileChannel = null;
        FileChannel writeFileChannel = null;
        try {
            // With CFB and no padding, output length equals input length, so a final chunk shorter
            // than 1024 bytes decrypts without padding errors.
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            byte[] keyBytes = FileNameUtil.toByteArray(encryptedFile.getName());
            readFileChannel = new RandomAccessFile(encryptedFile, "r").getChannel();
            writeFileChannel = new RandomAccessFile(decryptedFile, "rw").getChannel();
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(new byte[cipher.getBlockSize()]));
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            int readCount = readFileChannel.read(buffer);
            while (readCount != -1) {
                // flip exposes just the bytes read, and clear resets the buffer for the next read.
                // When every read fills the buffer, a 2500-byte file is handled as chunks of 1024,
                // 1024 and 452 bytes, giving 2500 output bytes.
                buffer.flip();
                int remaining = buffer.remaining();
                byte[] chunk = new byte[remaining];
                buffer.get(chunk, 0, remaining);
                // doFinal resets the cipher to its starting IV, which is why each chunk is
                // decrypted independently rather than continuing the stream.
                byte[] plainChunk = cipher.doFinal(chunk);
                writeFileChannel.write(ByteBuffer.wrap(plainChunk));
                buffer.clear();
                readCount = readFileChannel.read(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a file name that does not convert to a valid AES key length,
            // marks the attempt failed. The partly written copy then stays on disk but is not
            // loaded.
            decrypted = false;
        } finally {
            try {
                if (readFileChannel != null) {
                    readFileChannel.close();
                }
                if (writeFileChannel != null) {
                    writeFileChannel.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (decrypted) {
            // The decrypted copy's path is loaded together with decryptKey, which is passed
            // through unchanged.
            HadesManager.getInstance().load(decryptedFile.getAbsolutePath(), decryptKey);
        }
    }
}
