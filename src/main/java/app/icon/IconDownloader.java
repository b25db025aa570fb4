/*
 * Downloads the icon image from the stored URL through ImageFetchTask.decode and hands the
 * resulting bitmap to the owner's FloatingIcon view.
 */
package app.icon;

import android.graphics.Bitmap;

import app.floating.icon.FloatingIcon;
import app.image.ImageFetchTask;
import app.storage.Logger2;

import java.net.URL;

/**
 * Background Runnable to fetch a bitmap with the set url, then update the image view.
 */
public class IconDownloader implements Runnable {


    public IconDownloader(BubbleManager manager, final String url) {
        this.url = url;
        this.owner = manager;
    }

    public final String url;

    public final BubbleManager owner;

    @Override
    public void run() {
        try {
            URL processed = new URL(url);
            Bitmap icon = ImageFetchTask.decode(processed);
            if (icon != null) {
                // The view is read from the owner only after the download finishes, so whichever
                // view is current then is the one updated; a null bitmap or a null view leaves it
                // unchanged.
                FloatingIcon iconView = owner.iconView;
                if (iconView != null) {
                    iconView.setIconBitmap(icon);
                }
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL thrown by the URL constructor, is logged and
            // swallowed, so the task ends without updating the view.
            Logger2.error("YSDK MyWindowManager", e);
        }
    }
}
