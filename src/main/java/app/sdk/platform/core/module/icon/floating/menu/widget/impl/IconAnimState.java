/*
 * Holds the state that MoveAnimListener and MoveUpdateListener share while an animation moves the
 * icon window. They change the x, y and flags of params in place and push the result through
 * windowManager.
 */
package app.sdk.platform.core.module.icon.floating.menu.widget.impl;

import android.animation.AnimatorSet;
import android.graphics.Point;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.floating.icon.IconListener;
import app.floating.icon.TouchStrategy;

public class IconAnimState implements IconListener {
    public WindowManager windowManager;
    /**
     * Kept by reference; listener writes show up in every holder of the same params object.
     */
    public WindowManager.LayoutParams params;
    public Point targetPoint = new Point();
    public TouchStrategy touchStrategy;

    public AnimatorSet animatorSet;

    public IconAnimState(TouchStrategy host, @NonNull WindowManager.LayoutParams params,
                         @NonNull WindowManager windowManager) {
        this.touchStrategy = host;
        this.params = params;
        this.windowManager = windowManager;
    }
}
