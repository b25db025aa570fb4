package app.sdk.platform.core.module.icon.floating.menu.widget.impl;

import android.animation.AnimatorSet;
import android.graphics.Point;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.floating.icon.IconListener;
import app.floating.icon.TouchStrategy;

/**
 * Shared window manager, params and animator for the move listeners, which change params in place.
 */
public class IconAnimState implements IconListener {
    public WindowManager windowManager;
    public WindowManager.LayoutParams params;
    public Point point = new Point();
    public TouchStrategy host;

    public AnimatorSet animatorSet;

    public IconAnimState(TouchStrategy host, @NonNull WindowManager.LayoutParams params,
                         @NonNull WindowManager windowManager) {
        this.host = host;
        this.params = params;
        this.windowManager = windowManager;
    }
}
