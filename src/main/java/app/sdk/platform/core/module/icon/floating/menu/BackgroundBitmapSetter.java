/*
 * Runnable that BackgroundLoader posts to the sidebar background view; when run, it sets the
 * decoded bitmap, wrapped in a BitmapDrawable built with the application's resources, as that
 * view's background.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.tencent.ysdk.shell.framework.SdkConfig;

public class BackgroundBitmapSetter implements Runnable
{
    public final BackgroundLoader holder;
    public final Bitmap bitmap;

    @Override
    public void run()
    {
        holder.owner.sidebarBackground.setBackgroundDrawable(
                new BitmapDrawable(SdkConfig.getInstance().getApplication().getResources(), this.bitmap));
    }

    public BackgroundBitmapSetter(BackgroundLoader holder, Bitmap bitmap)
    {
        this.holder = holder;
        this.bitmap = bitmap;
    }
}
