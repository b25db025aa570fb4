/*
 * Applies each frame of a window-move animation. It writes the animated value into the shared
 * params, on x or y by axis, and pushes it with the window manager so the icon window moves along.
 */
package app.sdk.platform.core.module.icon.floating.menu.widget.impl;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

public class MoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final IconAnimState state;
    /**
     * 0 or 1 selects x; any other value selects y.
     */
    public final int axis;


    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object object = valueAnimator.getAnimatedValue();
        // Values that are not Float, such as those from an int animator, are skipped.
        if (object instanceof Float) {
            float value = (Float) object;
            // Axis 0 or 1 moves the window along x, any other axis along y
            boolean useAxis = axis == 0 || axis == 1;
            try {
                WindowManager.LayoutParams params;
                if (useAxis) {
                    params = state.params;
                    // The int cast drops the fraction toward zero, e.g. 12.9 becomes 12 and -3.7
                    // becomes -3.
                    params.x = (int) value;
                } else {
                    params = state.params;
                    params.y = (int) value;
                }
                state.windowManager.updateViewLayout(view, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public MoveUpdateListener(IconAnimState state, int axis, View view) {
        this.state = state;
        this.axis = axis;
        this.view = view;
    }
}
