/*
 * Posted by IconLoadTask through ImageView.post, so the decoded bitmap is set on the view's UI
 * thread rather than the thread that fetched it.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class IconSetTask implements Runnable {

    public final ImageView imageView;
    public final Bitmap bitmap;

    public IconSetTask(ImageView imageView, Bitmap bitmap) {
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        imageView.setImageBitmap(bitmap);
    }
}
