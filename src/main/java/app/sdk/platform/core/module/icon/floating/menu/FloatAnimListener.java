/*
 * Starts loading the owner panel's h5Url into its web view when the animation begins; the end and
 * repeat callbacks do nothing.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.view.animation.Animation;

public class FloatAnimListener implements Animation.AnimationListener
{
    public final MenuPanel owner;

    @Override
    public void onAnimationStart(Animation animation)
    {
        MenuPanel owner = this.owner;
        // Nothing loads when h5Url is blank or the panel has no web controller.
        owner.loadH5Url(owner.h5Url);
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    public FloatAnimListener(MenuPanel owner)
    {
        this.owner = owner;
    }
}
