/*
 * Downloads a menu icon and hands it back to the UI. run() decodes the image at url, stores it on
 * the MenuItem as its selected or normal bitmap, then posts an IconSetTask so the ImageView is
 * changed on the view's own thread. MenuItem.bindView creates these tasks and submits them to
 * EventBus.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.net.URL;
import app.image.ImageFetchTask;

public class IconLoadTask implements Runnable {

    public final MenuItem item;
    public final ImageView imageView;
    public final boolean selected;
    public final String url;

    public IconLoadTask(MenuItem item, ImageView imageView, boolean selected,
            String url) {
        this.item = item;
        this.imageView = imageView;
        this.selected = selected;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = ImageFetchTask.decode(new URL(url));
            if (bitmap != null && !bitmap.isRecycled()) {
                // cache the bitmap for the matching state
                if (selected) {
                    item.selectedBitmap = bitmap;
                } else {
                    item.normalBitmap = bitmap;
                }
                imageView.post(new IconSetTask(imageView, bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
