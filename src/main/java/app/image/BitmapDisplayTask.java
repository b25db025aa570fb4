/*
 * Runnable that sets one bitmap on one image view when run; ImageFetchTask posts it to the view so
 * it runs on the view's UI thread.
 */
package app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 位图显示任务
 */
public final class BitmapDisplayTask implements Runnable {
    public final ImageView imageView;
    public final Bitmap bitmap;

    public BitmapDisplayTask(ImageView imageView, Bitmap bitmap) {
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        imageView.setImageBitmap(bitmap);
    }
}
