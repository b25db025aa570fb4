/*
 * Returns a bitmap for an ad image URL by first checking a soft-reference memory map, then a file
 * in the app cache directory named from the URL. When that file is missing, it downloads the image
 * into it. ImageLoadTask calls it off the UI thread. The memory copy can be reclaimed, and the
 * file is then decoded again.
 */
package ad.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.hex.FileNameUtil;

import com.tencent.ysdk.shell.framework.SdkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {
    /**
     * Maps each URL string to a SoftReference to its decoded Bitmap; the reference can be cleared
     * under memory pressure, which the null check below handles.
     */
    public static ConcurrentHashMap cache = new ConcurrentHashMap();

    public static Bitmap loadBitmap(String urlString) {
        SoftReference reference = (SoftReference)cache.get(urlString);
        Bitmap bitmap = null;
        if (reference != null) {
            bitmap = (Bitmap)reference.get();
        }

        if (bitmap == null) {
            String bitmapName = FileNameUtil.getFileName(urlString);
            File cacheDir = SdkConfig.getInstance().getContext().getCacheDir();
            File imageFile = new File(cacheDir.toString(), bitmapName);
            // An existing file is decoded without downloading. If such a file cannot be decoded,
            // the result is null and the file stays in place.
            if (!imageFile.exists()) {
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Without a file to write into, the download is skipped and the method returns
                    // null.
                    imageFile = null;
                }
                if (imageFile != null) {
                    try {
                        String tmpFile = imageFile.getPath();
                        // 下载的URL
                        URL url = new URL(urlString);
                        /* 打开连接 */
                        URLConnection urlconn = url.openConnection();
                        /* 设定输入流 */
                        InputStream is = urlconn.getInputStream();

                        // 读取域名上面的文件内容 此处文件为图片
                        byte[] temp = new byte[1024];
                        OutputStream os = new FileOutputStream(tmpFile);
                        int n = 0;
                        // Copies the stream in 1024-byte chunks until read returns -1 at the end
                        // of the stream.
                        while ((n = is.read(temp)) != -1) {
                            os.write(temp, 0, n);
                        }
                        os.close();
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 删除不完整的文件，下次重新下载
                        imageFile.delete();
                        imageFile = null;
                    }
                }
            }
            if (imageFile != null) {

                BitmapFactory.Options dectFactoryOptions = new BitmapFactory.Options();
                // False makes decodeFile return the full pixel data rather than only the image
                // dimensions.
                dectFactoryOptions.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(imageFile.getPath(), dectFactoryOptions);

            }
            // Only a decoded bitmap is cached, so a failed load is tried again on the next call.
            if (bitmap != null) {
                cache.put(urlString, new SoftReference<Bitmap>(bitmap));
            }
        }

        return bitmap;
    }

    /**
     * Type of the callback handed to ImageLoadTask.
     */
    public interface LoadCallback {
    }
}
