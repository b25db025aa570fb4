/*
 * Fetches the image at url with ImageFetchTask.decode and posts a BackgroundBitmapSetter to the
 * owner's sidebar background view, so the background change runs through that view's message
 * queue; MenuPanel.applyTheme submits it via EventBus.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.graphics.Bitmap;

import java.net.URL;
import app.image.ImageFetchTask;

public class BackgroundLoader implements Runnable
{
    public final MenuPanel owner;
    public final String url;

    @Override
    public void run()
    {
        String url = this.url;

        try
        {
            Bitmap bitmap = ImageFetchTask.decode(new URL(url));
            // A null or recycled bitmap is dropped, leaving the background set by applyTheme;
            // malformed URLs and fetch errors are only printed.
            if (bitmap != null && !bitmap.isRecycled())
            {
                owner.sidebarBackground.post(new BackgroundBitmapSetter(this, bitmap));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public BackgroundLoader(MenuPanel owner, String url)
    {
        this.owner = owner;
        this.url = url;
    }
}
