/*
 * Plays a short peek animation of the floating icon's window. update picks start and end values
 * from the position code 0 to 3, builds a slide-and-fade in, a 500 ms hold and a slide-and-fade
 * back, and starts it. reset cancels the last set started. The window params, window manager and
 * touch strategy passed in are shared with the caller, and the animators write into the same
 * params.
 */
package app.sdk.platform.core.module.icon.floating.menu.widget.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import app.image.DisplayUtil;
import app.report.SdkUtils;
import app.floating.icon.FloatingIcon;
import app.floating.icon.FloatingIconView;
import app.floating.icon.IconPresenter;
import app.floating.icon.IconTouchStrategy;
import app.floating.icon.TouchStrategy;

import com.tencent.ysdk.shell.framework.SdkConfig;

public class IconPresenterImpl implements IconPresenter {
    public WindowManager windowManager;
    public WindowManager.LayoutParams params;
    public Point point = new Point();
    /**
     * 8 dp in pixels, measured with the resource context.
     */
    public int gap;
    public TouchStrategy hostCallback;

    /**
     * Holds the decor view height, while screenEdgeLeft holds its width; both are read once in the
     * constructor.
     */
    public final int screenEdgeRight;
    public final int screenEdgeLeft;

    /**
     * Any position other than 0 to 3 starts nothing. The casts need a FloatingIconView and, when
     * hostCallback is set, an IconTouchStrategy, or they throw ClassCastException.
     */
    public void update(int position, final FloatingIcon iconView) {
        // Cleared first, so reset never reaches a set from an earlier call.
        animatorSet = null;
        // Slides from the current x to the notch-adjusted x plus gap. A negative result is clamped
        // to 0 first, so with x -10 and gap 16 the icon moves from -10 to 16.
        if (position == 0) {
            int startX = params.x;
            point.x = startX;
            point.y = params.y;
            if (hostCallback != null) {
                ((IconTouchStrategy) hostCallback).adjustForNotch((FloatingIconView) iconView, point, false);
            }
            if (point.x < 0) {
                point.x = 0;
            }
            animatorSet = buildAnimation(startX, point.x + gap, true, (FloatingIconView) iconView);
        } else if (position == 1) {
            FloatingIconView floatingView = (FloatingIconView) iconView;
            int viewWidth = floatingView.iconWidth;
            int targetX = screenEdgeLeft - viewWidth / 2;
            animatorSet = buildAnimation(targetX, (targetX - viewWidth / 2 - gap), true, floatingView);
        } else if (position == 2) {
            // Moves y from its current value to gap, passing false as isAttracted.
            animatorSet = buildAnimation(params.y, gap, false, (FloatingIconView) iconView);
        } else if (position == 3) {
            // Uses the decor height and iconHeight, e.g. 1920, 100 and gap 16 give 1870 to 1804,
            // with isAttracted false.
            int viewHeight = ((FloatingIconView) iconView).iconHeight;
            int targetX = screenEdgeRight - viewHeight / 2;
            animatorSet = buildAnimation(targetX, targetX - viewHeight / 2 - gap, false, (FloatingIconView) iconView);
        }
        if (animatorSet != null) {
            animatorSet.start();
        }
    }


    // Slides in while fading in, holds for a moment, then slides back while fading out
    public final AnimatorSet buildAnimation(int sourceX, int targetX,
                               boolean isAttracted, View floatingView) {
        Animator moveIn =
                SdkUtils.createSlideAnimator(floatingView, params, windowManager, isAttracted, (float) sourceX, (float) targetX);
        Animator fadeIn = SdkUtils.createAlphaAnimator(floatingView, 0f, 1.0f);
        AnimatorSet forward = new AnimatorSet();
        forward.setDuration(300L);
        forward.playTogether(moveIn, fadeIn);
        ValueAnimator bufferTime = ValueAnimator.ofFloat(0.0F, 0.0F);
        bufferTime.setDuration(500L);
        Animator fadeOut = SdkUtils.createAlphaAnimator(floatingView, 1.0f, 0.35F);
        Animator moveOut =
                SdkUtils.createSlideAnimator(floatingView, params, windowManager, isAttracted, (float) targetX, (float) sourceX);
        AnimatorSet backward = new AnimatorSet();
        backward.setDuration(300L);
        backward.playTogether(moveOut, fadeOut);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(forward, bufferTime, backward);
        return animatorSet;
    }

    /**
     * The set update built last; it stays null when the position matched no case.
     */
    public AnimatorSet animatorSet;


    public IconPresenterImpl(WindowManager.LayoutParams layoutParams, WindowManager windowManager, TouchStrategy callback) {
        this.params = layoutParams;
        this.windowManager = windowManager;
        this.hostCallback = callback;
        // The decor sizes need SdkConfig's current activity at construction time.
        this.gap = DisplayUtil.dpToPx(SdkConfig.getInstance().getResourceContext(), 8.0F);
        this.screenEdgeLeft = DisplayUtil.getDecorViewWidth(SdkConfig.getInstance().getActivity());
        this.screenEdgeRight = DisplayUtil.getDecorViewHeight(SdkConfig.getInstance().getActivity());
    }


    /**
     * Cancels the set but keeps the reference; update clears it before building the next one.
     */
    public void reset() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

}
