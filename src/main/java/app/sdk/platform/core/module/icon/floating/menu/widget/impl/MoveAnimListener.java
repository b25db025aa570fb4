/*
 * Listens to a window-move animation. At its start it sets the window flags so the window may
 * leave screen bounds and passes focus and outside touches on. At its end it saves the final x and
 * y for the logged-in user. A cancelled move saves nothing.
 */
package app.sdk.platform.core.module.icon.floating.menu.widget.impl;

import android.animation.Animator;
import android.view.WindowManager;

import app.report.SdkUtils;
import app.user.LoginManager;

public class MoveAnimListener implements Animator.AnimatorListener {
    public final IconAnimState state;


    @Override
    public void onAnimationStart(Animator animator) {
        // Replaces every earlier flag instead of adding to it; it takes effect on the next
        // updateViewLayout from MoveUpdateListener, since none is made here.
        state.params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        String openId = LoginManager.getInstance().getLoginRecord().open_id;
        // Saved under the current user's open_id, so each user keeps their own icon position.
        SdkUtils.saveIconViewPosition(openId, state.params.x, state.params.y);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    public MoveAnimListener(IconAnimState state) {
        this.state = state;
    }
}
