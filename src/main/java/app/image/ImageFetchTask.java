/*
 * Downloads an image from a URL string and decodes it into a Bitmap. It then posts a
 * BitmapDisplayTask through the image view, so setImageBitmap runs on the view's UI thread.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片下载任务
 */
public final class ImageFetchTask implements Runnable {
    public final String url;
    public final ImageView imageView;

    public ImageFetchTask(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    /** Decodes the image at url, as BitmapFactory.decodeStream does, and closes the stream. */
    public static Bitmap decode(URL url) throws IOException {
        // try-with-resources closes the stream even when decoding fails; decodeStream returns null
        // for data it cannot decode.
        try (InputStream inputStream = url.openStream()) {
            return BitmapFactory.decodeStream(inputStream);
        }
    }

    @Override
    public void run() {
        ImageView localImageView = imageView;
        String imageUrl = url;

        // A malformed URL or a network error is printed and nothing is shown. A null or recycled
        // bitmap is likewise dropped without posting.
        try {
            URL urlConnection = new URL(imageUrl);
            Bitmap bitmap = decode(urlConnection);
            // 一切正常，回到主界面显示图片
            if (bitmap != null && !bitmap.isRecycled()) {
                localImageView.post(new BitmapDisplayTask(localImageView, bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
