/*
 * Shows the floating icon as an inflated layout holding an image and four side red dots, and runs
 * its animations and its whole touch gesture. Delayed work is queued as messages on handler, whose
 * cases slide the icon half off screen, dim it, fade it out or refresh the presenter; a press
 * removes pending dim and hide messages. dispatchTouchEvent keeps its gesture state in
 * IconTouchStrategy fields: a quick press opens the float window, a drag past 12 px moves the
 * icon, and a release docks it or handles the remove zone. edge, set on each drop, picks the hide
 * direction, the visible red dot and the presenter update.
 */
package app.floating.icon;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.report.SdkUtils;
import app.report2.ReportHelper;
import app.util.TextHelper;

import app.storage.Logger2;
import app.thread.EventBus;
import app.image.DisplayUtil;
import app.icon.BubbleManager.MoveCallback;
import app.sdk.platform.core.module.icon.floating.menu.IconConfig;
import app.sdk.platform.core.module.icon.floating.menu.RemoveZone;
import app.sdk.platform.core.module.icon.floating.menu.widget.impl.CloseTipsDialog;
import app.sdk.platform.core.module.icon.floating.menu.widget.impl.IconAnimState;
import app.sdk.platform.core.module.icon.floating.menu.widget.impl.IconPresenterImpl;
import app.sdk.platform.core.module.icon.floating.menu.widget.impl.MoveAnimListener;
import app.sdk.platform.core.module.icon.floating.menu.widget.impl.MoveUpdateListener;
import app.user.LoginManager;
import app.msgbox.display.ObjectStorage;

import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.HashMap;

/**
 * 浮标视图实现
 */
public class FloatingIconView extends LinearLayout implements FloatingIcon {
    
    /**
     * Image inside iconLayout; the bitmap, the dim of code 1 and clearAnimation in
     * cancelAnimations act on this image only, not on the whole view.
     */
    public ImageView iconImage;
    /**
     * Last bitmap given to setIconBitmap; a BitmapUpdater reads it only when it runs, so a newer
     * call made before that run is the one shown.
     */
    public Bitmap iconBitmap;
    /**
     * Container whose layout params supply the default icon size; a started animation on it blocks
     * a click from opening the float window, and it is the view passed to notch adjustment and
     * dock-side computation during touches.
     */
    public View iconLayout;
    /**
     * One red dot per side; setRedPointVisible shows at most one of the four at a time.
     */
    public ImageView redLeft;
    public ImageView redRight;
    public ImageView redUp;
    public ImageView redDown;
    
    /**
     * Icon size in pixels, from the layout or from IconConfig when both configured sizes are
     * positive; reported by getViewWidth and getViewHeight.
     */
    public int iconWidth;
    public int iconHeight;
    /**
     * Cast to IconPresenterImpl wherever it is used, so another implementation throws
     * ClassCastException; it is reset on every touch event and updated by codes 896 and 1792.
     */
    public IconPresenter presenter;
    /**
     * When set it must be an IconAnimState, whose animatorSet, targetPoint and params drive the
     * hide slide; when null, code -1 only resets the image alpha and touches leave the view alpha
     * as it is.
     */
    @Nullable
    public IconListener listener;
    /**
     * Must be an IconTouchStrategy when non-null; when null, dispatchTouchEvent skips all gesture
     * handling yet still returns true.
     */
    public TouchStrategy touchStrategy;
    /**
     * Built once in the constructor as an endless spin about the view centre.
     */
    public Animation rotateAnimation;
    public Animator pulseAnimator;
    /**
     * Guard for startPulse, which a drag calls on every move past the threshold; it keeps one
     * alpha animator at a time until stopPulse clears it.
     */
    public boolean pulsing;
    /**
     * Reused buffer that code 448 fills with the view's window location.
     */
    public int[] locationInWindow = new int[2];
    /**
     * Docked side: 0 left, 1 right, 2 top, 3 bottom, as the hide targets in code -1 show.
     */
    public int edge = 0;
    
    /**
     * Runs on the looper returned by SdkConfig.getInstance().getLooper(0). Codes: -1 slides and
     * fades to the hidden position, 1 dims the image, 448 fades the whole view out, 896 and 1792
     * refresh the presenter.
     */
    public Handler handler = new Handler(SdkConfig.getInstance().getLooper(0)) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case -1:
                    // Ignored unless obj is a FloatingIcon; scheduleHide passes the icon to slide.
                    if (message.obj instanceof FloatingIcon) {
                        FloatingIcon icon = (FloatingIcon) message.obj;
                        // Resets the image's own alpha; the fade built below acts on the whole
                        // view instead.
                        iconImage.setAlpha(1.0F);
                        Logger2.info("YSDK_ICON_VIEW", "hideIcon edge : " + edge);
                        if (listener != null) {
                            int hideEdge = edge;
                            IconAnimState state = (IconAnimState) listener;
                            // A fresh set on each hide; cancelAnimations cancels whichever set is
                            // stored here at that moment.
                            state.animatorSet = new AnimatorSet();
                            // Fades the whole icon down to 0.35, the level code 448 later fades
                            // from.
                            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(icon.getView(), View.ALPHA, 1.0F, 0.35F);
                            View view = icon.getView();
                            // Screen size and navigation bar height fix the right and bottom
                            // targets; only the right edge also subtracts the bar.
                            int screenWidth = DisplayUtil.getScreenWidth(SdkConfig.getInstance().getContext());
                            int screenHeight = DisplayUtil.getScreenHeight(SdkConfig.getInstance().getContext());
                            int navigationBar = DisplayUtil.getNavigationBarHeight(SdkConfig.getInstance().getActivity());
                            // target is the same Point object as state.targetPoint, so writes
                            // through either name change one point.
                            Point target = state.targetPoint;
                            WindowManager.LayoutParams params = state.params;
                            // Starts from the current window position so only the axis of the
                            // docked edge changes.
                            target.x = params.x;
                            target.y = params.y;
                            // push the icon half out of the screen at its edge
                            if (hideEdge == 1) {
                                // Right edge example: screen 1080, view 150, bar 0 gives x 930;
                                // adding half of 150 gives 1005, so 75 px lie past the screen
                                // edge.
                                target.x = screenWidth - view.getWidth() - navigationBar;
                                // Notch adjustment runs before the half-size offset, so the offset
                                // is applied to the adjusted point.
                                if (state.touchStrategy != null) {
                                    ((IconTouchStrategy) state.touchStrategy).adjustForNotch(view, state.targetPoint, false);
                                }
                                state.targetPoint.x = (int) (view.getMeasuredWidth() / 2.0F + state.targetPoint.x);
                            } else if (hideEdge == 2) {
                                // Top edge: y starts at 0 and half the height is taken off, e.g. a
                                // 150 px view ends at -75.
                                target.y = 0;
                                if (state.touchStrategy != null) {
                                    ((IconTouchStrategy) state.touchStrategy).adjustForNotch(view, target, false);
                                }
                                state.targetPoint.y = (int) (state.targetPoint.y - view.getMeasuredHeight() / 2.0F);
                            } else if (hideEdge == 3) {
                                // Bottom edge example: screen height 1920 and view 150 give 1770,
                                // plus 75 makes 1845.
                                target.y = screenHeight - view.getMeasuredHeight();
                                if (state.touchStrategy != null) {
                                    ((IconTouchStrategy) state.touchStrategy).adjustForNotch(view, state.targetPoint, false);
                                }
                                state.targetPoint.y = (int) (view.getMeasuredHeight() / 2.0F + state.targetPoint.y);
                            } else {
                                // Left edge, and any value other than 1, 2 or 3: x starts at 0 and
                                // half the width is taken off.
                                target.x = 0;
                                if (state.touchStrategy != null) {
                                    ((IconTouchStrategy) state.touchStrategy).adjustForNotch(view, target, false);
                                }
                                state.targetPoint.x = (int) (state.targetPoint.x - view.getMeasuredWidth() / 2.0F);
                            }
                            Point end = state.targetPoint;
                            ValueAnimator moveAnimator;
                            // Only one axis is animated, from the current param to the target:
                            // edges 0 and 1 move x, every other edge moves y.
                            if (hideEdge == 0 || hideEdge == 1) {
                                moveAnimator = ValueAnimator.ofFloat(state.params.x, end.x);
                            } else {
                                moveAnimator = ValueAnimator.ofFloat(state.params.y, end.y);
                            }
                            moveAnimator.addListener(new MoveAnimListener(state));
                            moveAnimator.addUpdateListener(new MoveUpdateListener(state, hideEdge, view));
                            // Fade and slide run together, both over 300 ms.
                            state.animatorSet.playTogether(fadeAnimator, moveAnimator);
                            state.animatorSet.setDuration(300L);
                            state.animatorSet.start();
                        }
                    }
                    break;
                case 1: {
                    // Dims only the image to half opacity; fillAfter keeps it dim after the 300 ms
                    // run ends.
                    Animation animation = new AlphaAnimation(1.0F, 0.5F);
                    animation.setDuration(300L);
                    animation.setFillAfter(true);
                    iconImage.startAnimation(animation);
                    break;
                }
                case 448: {
                    getLocationInWindow(locationInWindow);
                    // The explicit start value sets the view to 0.35 first, so a view still at
                    // full alpha drops to 0.35 before fading to transparent over 300 ms.
                    ValueAnimator animator = ObjectAnimator.ofFloat(FloatingIconView.this, View.ALPHA, 0.35F, 0.0F);
                    animator.setDuration(300L);
                    animator.start();
                    break;
                }
                case 896:
                case 1792:
                    // Both codes only refresh the presenter with the current edge.
                    updatePresenter();
                    break;
            }
        }
    };
    
    /**
     * Receives a BitmapUpdater from setIconBitmap when the caller is not on the main thread.
     */
    public EventBus imageLoader = EventBus.getInstance();
    
    /**
     * touchStrategy may be null, which turns off gesture handling in dispatchTouchEvent.
     */
    public FloatingIconView(Context context, TouchStrategy touchStrategy) {
        super(context);
        this.touchStrategy = touchStrategy;
        
        // Inflate layout
        LayoutInflater.from(context).inflate(SdkUtils.getLayoutId("com_tencent_ysdk_icon_icon_view"), this);
        
        iconLayout = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_icon_layout"));
        iconImage = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_icon"));
        redLeft = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_icon_redl"));
        redRight = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_icon_redr"));
        redUp = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_icon_redu"));
        redDown = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_icon_redd"));
        
        // Taken from the inflated layout; if the layout declares wrap or match sizing these hold
        // the negative layout constants, not pixels.
        iconWidth = iconLayout.getLayoutParams().width;
        iconHeight = iconLayout.getLayoutParams().height;
        
        int configWidth = IconConfig.getInstance().width;
        int configHeight = IconConfig.getInstance().height;
        
        // Config overrides only when both dimensions are positive; a width of 0 keeps the layout
        // size whatever the height.
        if (configWidth > 0 && configHeight > 0) {
            iconWidth = DisplayUtil.dpToPx(getContext(), configWidth);
            iconHeight = DisplayUtil.dpToPx(getContext(), configHeight);
        }
        
        // Params are edited in place; as this runs in the constructor, before any layout pass, the
        // new sizes apply when the view is first laid out.
        ViewGroup.LayoutParams params = iconLayout.getLayoutParams();
        params.width = iconWidth;
        params.height = iconHeight;
        
        // The image gets the same size as its container.
        ViewGroup.LayoutParams imgParams = iconImage.getLayoutParams();
        imgParams.width = iconWidth;
        imgParams.height = iconHeight;
        
        if (rotateAnimation == null) {
            // Spins from 359 to 0 degrees, counter-clockwise, about the view centre (type 1 is
            // RELATIVE_TO_SELF, pivot 0.5 on each axis), at a steady linear speed.
            rotateAnimation = new RotateAnimation(359.0F, 0.0F, 1, 0.5F, 1, 0.5F);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800L);
            // -1 is Animation.INFINITE, so the spin repeats until cleared.
            rotateAnimation.setRepeatCount(-1);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Stores the bitmap, then shows it at once on the main thread or, from any other thread, posts
     * a BitmapUpdater to imageLoader that reads iconBitmap when it runs. The same non-null
     * instance is ignored; null always passes and clears the image. iconBitmap is set before the
     * try, so it changes even if displaying throws, and any exception is logged rather than
     * thrown.
     */
    @Override
    public void setIconBitmap(Bitmap bitmap) {
        if (this.iconBitmap != null && this.iconBitmap == bitmap) {
            return;
        }
        this.iconBitmap = bitmap;
        
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                iconImage.setImageBitmap(this.iconBitmap);
            } else {
                imageLoader.post(new BitmapUpdater(this));
            }
        } catch (Exception e) {
            Logger2.error("YSDK_ICON_VIEW", e);
        }
    }

    @Override
    public int getViewWidth() {
        return iconWidth;
    }

    @Override
    public int getViewHeight() {
        return iconHeight;
    }

    @Override
    public void setEdge(int edge) {
        this.edge = edge;
    }

    @Override
    public int getEdge() {
        return edge;
    }

    /**
     * Always reports 0; this view keeps no state value of its own.
     */
    @Override
    public int getState() {
        return 0; 
    }

    /**
     * With visible true, shows exactly one dot on the side facing away from the docked edge: top
     * shows the lower dot, bottom the upper, left the right, and any other edge the left one; with
     * false all four are hidden.
     */
    @Override
    public void setRedPointVisible(boolean visible) {
        if (visible) {
            if (edge == 2 || edge == 3) {
                redRight.setVisibility(View.INVISIBLE);
                redLeft.setVisibility(View.INVISIBLE);
                if (edge == 2) {
                    redUp.setVisibility(View.INVISIBLE);
                    redDown.setVisibility(View.VISIBLE);
                } else {
                    redDown.setVisibility(View.INVISIBLE);
                    redUp.setVisibility(View.VISIBLE);
                }
            } else {
                redUp.setVisibility(View.INVISIBLE);
                if (edge == 0) {
                    redLeft.setVisibility(View.INVISIBLE);
                    redDown.setVisibility(View.INVISIBLE);
                    redRight.setVisibility(View.VISIBLE);
                } else {
                    redRight.setVisibility(View.INVISIBLE);
                    redDown.setVisibility(View.INVISIBLE);
                    redLeft.setVisibility(View.VISIBLE);
                }
            }
        } else {
            redRight.setVisibility(View.INVISIBLE);
            redLeft.setVisibility(View.INVISIBLE);
            redUp.setVisibility(View.INVISIBLE);
            redDown.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts the alpha animator from SdkUtils.createAlphaAnimator with 0.35 and 1.0 over 300 ms;
     * pulsing stays true after it finishes, so repeat calls during a drag do nothing until
     * stopPulse.
     */
    @Override
    public void startPulse() {
        if (pulsing) return;
        
        try {
            pulsing = true;
            pulseAnimator = SdkUtils.createAlphaAnimator(this, 0.35F, 1.0F);
            pulseAnimator.setDuration(300L);
            pulseAnimator.start();
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Clears the guard first so the next drag can pulse again, and cancels only an animator still
     * running.
     */
    @Override
    public void stopPulse() {
        pulsing = false;
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }
    }

    /**
     * Sends code 1792 after 500 ms to refresh the presenter on the handler's looper.
     */
    @Override
    public void scheduleEnter() {
        Logger2.info("YSDK_ICON_VIEW", "enter");
        Message msg = Message.obtain();
        msg.what = 1792;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * Queues code -1 with the icon to slide: immediate true delays it 300 ms, false sends it at
     * once, which the drop path uses right after setting the new edge. A later press removes it if
     * it is still pending.
     */
    @Override
    public void scheduleHide(boolean immediate, FloatingIcon icon) {
        Message msg = Message.obtain();
        msg.what = -1;
        msg.obj = icon;
        if (immediate) {
            handler.sendMessageDelayed(msg, 300);
        } else {
            handler.sendMessage(msg);
        }
    }

    /**
     * Refreshes the presenter after 200 ms through code 896.
     */
    @Override
    public void scheduleNotify() {
        Message msg = Message.obtain();
        msg.what = 896;
        handler.sendMessageDelayed(msg, 200);
    }

    /**
     * dispatchMessage runs code 448 synchronously on the calling thread instead of queuing it on
     * the handler's looper, so the fade is built and started on whatever thread calls this.
     */
    @Override
    public void fadeOut() {
        Message msg = Message.obtain();
        msg.what = 448;
        handler.dispatchMessage(msg);
    }

    /**
     * Stops the image's view animation, such as the dim of code 1, cancels the stored hide set and
     * resets the presenter; pending handler messages are left queued. listener must be an
     * IconAnimState and presenter an IconPresenterImpl, or the casts throw ClassCastException.
     */
    @Override
    public void cancelAnimations() {
        iconImage.clearAnimation();
        if (this.listener != null) {
            IconAnimState state = (IconAnimState) this.listener;
            if (state.animatorSet != null) {
                state.animatorSet.cancel();
            }
        }
        if (this.presenter != null) {
            IconPresenterImpl presenterImpl = (IconPresenterImpl) this.presenter;
            presenterImpl.reset();
        }
    }

    @Override
    public void setPresenter(IconPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setListener(IconListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the current edge and this view to the presenter; an IllegalArgumentException from
     * update is printed and the presenter reset, while any other exception reaches the caller,
     * which is the handler thread for codes 896 and 1792.
     */
    public final void updatePresenter() {
        try {
            if (this.presenter != null) {
                IconPresenterImpl presenterImpl = (IconPresenterImpl) this.presenter;
                presenterImpl.update(this.edge, this);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (this.presenter != null) {
                IconPresenterImpl presenterImpl = (IconPresenterImpl) this.presenter;
                presenterImpl.reset();
            }
        }
    }

    /**
     * Clears only an animation that has already started on iconLayout; one that is set but not
     * started stays.
     */
    @Override
    public void clearLayoutAnimation() {
        if (iconLayout.getAnimation() != null && iconLayout.getAnimation().hasStarted()) {
            iconLayout.clearAnimation();
        }
    }

    /**
     * Handles every gesture here and always returns true without calling super, so child views
     * never receive touch events. Each event restores full alpha when a listener exists and resets
     * the presenter. Action codes are the MotionEvent constants 0 down, 1 up, 2 move and 3 cancel.
     * The first switch cleans up queued and running animations; the second keeps press state,
     * tells a click from a drag, moves the icon and settles the drop.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.listener != null) {
            setAlpha(1.0F);
        }
        if (this.presenter != null) {
            IconPresenterImpl presenterImpl = (IconPresenterImpl) this.presenter;
            presenterImpl.reset();
        }
        if (this.touchStrategy != null) {
            int actionCode = event.getAction();
            switch (actionCode) {
                case 0:
                    // A press removes a pending dim (1) and hide slide (-1), so the icon stays
                    // bright and in place while held.
                    handler.removeMessages(1);
                    handler.removeMessages(-1);
                    break;
                case 1:
                case 3:
                    // Up and cancel stop running animations before the gesture logic below runs.
                    cancelAnimations();
                    break;
            }
            // The cast throws ClassCastException if touchStrategy is any other TouchStrategy.
            IconTouchStrategy strategy = (IconTouchStrategy) this.touchStrategy;
            IconTouchStrategy iconStrategy = strategy;
            View view = this.iconLayout;
            
            // Raw screen coordinates are used because the window moves with the icon, which would
            // shift view-relative coordinates between events.
            iconStrategy.rawX = event.getRawX();
            iconStrategy.rawY = event.getRawY();
            
            boolean consumed = false;
            
            int eventAction = event.getAction();
            switch (eventAction) {
                case 0:
                    // While throttled is set, a new press is only logged and records no position,
                    // so the deltas of a later move start from the previous lastX and lastY.
                    if (iconStrategy.throttled) {
                        Logger2.info("IconViewCommonTouchStrategy", "isThrottle");
                    } else {
                        iconStrategy.pressed = true;
                        iconStrategy.clicked = false;
                        iconStrategy.throttled = true;
                        
                        // After the tap timeout pressed is cleared, so a later release no longer
                        // counts as a click; after 1000 ms the throttle lifts.
                        iconStrategy.handler.sendEmptyMessageDelayed(21504, IconTouchStrategy.tapTimeout);
                        iconStrategy.handler.sendEmptyMessageDelayed(43008, 1000L);
                        
                        // Remember the position before the move
                        if (iconStrategy.listener != null) {
                            // The saved window position is reported as iconPrePosition when the
                            // icon is dropped.
                            MoveCallback moveCallback = (MoveCallback) iconStrategy.listener;
                            MoveCallback manager = moveCallback;
                            
                            if (manager.bubbleManager.iconView != null) {
                                WindowManager.LayoutParams params = manager.bubbleManager.getIconLayoutParams();
                                manager.bubbleManager.lastPoint.x = params.x;
                                manager.bubbleManager.lastPoint.y = params.y;
                            }
                        }
                        
                        // lastX and lastY follow each move to give deltas; downX and downY stay
                        // fixed for the 12 px drag test.
                        iconStrategy.lastX = event.getRawX();
                        iconStrategy.lastY = event.getRawY();
                        iconStrategy.downX = event.getRawX();
                        iconStrategy.downY = event.getRawY();
                    }
                    break;
                    
                case 1:
                    // Still pressed means no drag and the tap timeout has not passed, so the
                    // release is a click.
                    if (iconStrategy.pressed) {
                        // clicked, reset on each accepted press, stops one press from clicking
                        // twice.
                        if (!iconStrategy.clicked) {
                            iconStrategy.clicked = true;
                            iconStrategy.handler.removeMessages(21504);
                            
                            if (iconStrategy.listener != null) {
                                MoveCallback moveCallback = (MoveCallback) iconStrategy.listener;
                                MoveCallback manager = moveCallback;
                                Logger2.info("YSDK MyWindowManager", "onClick");
                                
                                // The float window opens only when iconLayout has no started
                                // animation.
                                if (view.getAnimation() == null || !view.getAnimation().hasStarted()) {
                                    manager.bubbleManager.showFloatWindow();
                                }
                            }
                        }
                        // Any release while pressed skips the drop handling, whether or not the
                        // window opened.
                        consumed = true;
                    }
                    
                    if (!consumed && iconStrategy.listener != null) {
                        // Only the movement since the last move event is left to apply to the
                        // current layout position.
                        int dx = (int) (iconStrategy.rawX - iconStrategy.lastX);
                        int dy = (int) (iconStrategy.rawY - iconStrategy.lastY);
                        
                        Point targetPoint = iconStrategy.touchPoint;
                        targetPoint.x = iconStrategy.layoutParams.x + dx;
                        targetPoint.y = iconStrategy.layoutParams.y + dy;
                        
                        iconStrategy.adjustForNotch(view, targetPoint, false);
                        
                        Point current = iconStrategy.touchPoint;
                        // The dock side comes from the adjusted point and the notchRect stored by
                        // the last matching interceptor.
                        int newEdge = SdkUtils.computeIconDockSide(view, current.x, current.y, iconStrategy.notchRect);
                        TextHelper.logInfoWithValue("edge : ", newEdge, "IconViewCommonTouchStrategy");
                        
                        int availableWidth = DisplayUtil.getWindowWidth(iconStrategy.context);
                        int availableHeight = DisplayUtil.getWindowHeight(iconStrategy.context);
                        
                        // Right edge: only y is clamped, e.g. window height 1920 and view 150 keep
                        // y within 0 to 1770.
                        if (newEdge == 1) {
                            if (current.y < 0) {
                                current.y = 0;
                            } else if (current.y > availableHeight - view.getMeasuredHeight()) {
                                current.y = availableHeight - view.getMeasuredHeight();
                            }
                        } else if (newEdge == 3) {
                            if (current.x > availableWidth - view.getMeasuredWidth()) {
                                current.x = availableWidth - view.getMeasuredWidth();
                            } else if (current.x < 0) {
                                current.x = 0;
                            }
                        } else {
                            // Top, left or any other side: y is clamped to both bounds while x is
                            // only kept from going below 0.
                            if (newEdge == 2) {
                                if (current.x < 0) {
                                    current.x = 0;
                                }
                                if (current.y < 0) {
                                    current.y = 0;
                                }
                            }
                            if (current.y < 0) {
                                current.y = 0;
                            } else if (current.y > availableHeight - view.getMeasuredHeight()) {
                                current.y = availableHeight - view.getMeasuredHeight();
                            }
                            if (current.x < 0) {
                                current.x = 0;
                            }
                        }
                        
                        if (iconStrategy.listener != null) {
                            MoveCallback moveCallback = (MoveCallback) iconStrategy.listener;
                            MoveCallback manager = moveCallback;
                            // Captured before the remove zone check and used only when the icon is
                            // not over the zone.
                            int targetX = current.x;
                            int targetY = current.y;
                            
                            if (manager.bubbleManager.iconView != null) {
                                // The drag pulse and any animations stop before the drop is
                                // decided.
                                manager.bubbleManager.iconView.stopPulse();
                                manager.bubbleManager.iconView.cancelAnimations();
                                // Overlap is tested on the icon as placed by the last move, not on
                                // the clamped target.
                                if (manager.bubbleManager.assistView.overlaps(manager.bubbleManager.iconView.getView())) {
                                    manager.bubbleManager.onRemoveZoneHit();
                                    int tipsState = CloseTipsDialog.DEFAULT_VALUE;
                                    // Per-user flag keyed by the login open_id.
                                    String key = "YSDK_ICON_CLOSE_NO_MORE_TIPS" + LoginManager.getInstance().getLoginInfo().open_id;
                                    Object obj = ObjectStorage.loadObject(key);
                                    // isNeedTips ends 0 only when the stored value is Integer 1
                                    // and 1 otherwise, including a missing or non-Integer entry;
                                    // e.g. stored 1 hides the icon at once, while nothing stored
                                    // shows the dialog.
                                    int isNeedTips = obj instanceof Integer ? (Integer) obj : -1;
                                    if (isNeedTips != 1) {
                                        isNeedTips = 1;
                                    } else {
                                        isNeedTips = 0;
                                    }
                                    if (isNeedTips == 0) {
                                        if (manager.bubbleManager.iconView != null) {
                                            manager.bubbleManager.iconView.getView().setVisibility(View.GONE);
                                        }
                                    } else {
                                        // The dialog gets the manager's closeListener and is shown
                                        // through SdkUtils.showDialogSafely.
                                        CloseTipsDialog tipsDialog = 
                                            new CloseTipsDialog(SdkConfig.getInstance().getActivity(), manager.bubbleManager.closeListener);
                                        SdkUtils.showDialogSafely(tipsDialog);
                                    }
                                } else {
                                    // Moves to the clamped point, records the new side, then sends
                                    // the hide slide without delay.
                                    moveCallback.bubbleManager.updatePosition(targetX, targetY, false, false);
                                    moveCallback.bubbleManager.iconView.setEdge(newEdge);
                                    moveCallback.bubbleManager.iconView.scheduleHide(false, moveCallback.bubbleManager.iconView);
                                }
                                
                                // The move report goes out on both branches, pairing the position
                                // saved on press with the window position after the drop.
                                HashMap<String, String> params = new HashMap();
                                StringBuilder pos1 = TextHelper.newBuilder("{");
                                pos1.append(manager.bubbleManager.lastPoint.x);
                                pos1.append(",");
                                pos1.append(manager.bubbleManager.lastPoint.y);
                                pos1.append("}");
                                params.put("iconPrePosition", pos1.toString());
                                
                                WindowManager.LayoutParams params2 = manager.bubbleManager.getIconLayoutParams();
                                StringBuilder pos2 = TextHelper.newBuilder("{");
                                pos2.append(params2.x);
                                pos2.append(",");
                                pos2.append(params2.y);
                                pos2.append("}");
                                params.put("iconAftPosition", pos2.toString());
                                // icon_source carries IconConfig.redpointCount as text.
                                params.put("icon_source", String.valueOf(IconConfig.getInstance().redpointCount));
                                ReportHelper.reportEventWithUser(
                                        "YSDK_Icon_Move_Icon",
                                        0,
                                        "icon move",
                                        params,
                                        System.currentTimeMillis(),
                                        true
                                );
                                // In both branches the remove zone is then detached and the move
                                // finished.
                                manager.bubbleManager.setViewAttached(manager.bubbleManager.assistView, false);
                                manager.bubbleManager.finishIconMove();
                            }
                        }
                    }
                    break;
                    
                case 2:
                    // A drag starts once the finger is more than 12 px from the press point on
                    // either axis, e.g. down at (100,100) and now at (105,113) drags, while
                    // (105,110) does not.
                    if (!(Math.abs(iconStrategy.rawX - iconStrategy.downX) > 12.0F) &&
                            !(Math.abs(iconStrategy.rawY - iconStrategy.downY) > 12.0F)) {
                        consumed = false;
                    } else {
                        consumed = true;
                    }
                    
                    if (consumed) {
                        // The first drag event ends the press: no click on release, the throttle
                        // lifts and both timers are removed.
                        if (iconStrategy.pressed) {
                            iconStrategy.pressed = false;
                            iconStrategy.throttled = false;
                            iconStrategy.handler.removeMessages(21504);
                            iconStrategy.handler.removeMessages(43008);
                        }
                        
                        if (iconStrategy.listener != null) {
                            // The step since the previous move is added to the current layout
                            // position, then lastX and lastY advance so each event applies only
                            // its own step.
                            int dx = (int) (iconStrategy.rawX - iconStrategy.lastX);
                            int dy = (int) (iconStrategy.rawY - iconStrategy.lastY);
                            
                            Point targetPoint = iconStrategy.touchPoint;
                            targetPoint.x = iconStrategy.layoutParams.x + dx;
                            targetPoint.y = iconStrategy.layoutParams.y + dy;
                            
                            iconStrategy.lastX = event.getRawX();
                            iconStrategy.lastY = event.getRawY();
                            
                            iconStrategy.adjustForNotch(view, targetPoint, false);
                            
                            MoveCallback moveCallback = (MoveCallback) iconStrategy.listener;
                            
                            MoveCallback manager = moveCallback;
                            int curX = targetPoint.x;
                            int curY = targetPoint.y;
                            
                            if (manager.bubbleManager.iconView != null) {
                                // startPulse is guarded by pulsing, so calling it on each move
                                // starts one animation.
                                manager.bubbleManager.iconView.startPulse();
                            }
                            
                            manager.bubbleManager.updatePosition(curX, curY, false, false);
                            
                            if (manager.bubbleManager.assistView != null) {
                                // The remove zone is attached while dragging and its highlight
                                // follows whether the icon overlaps it; highlighted keeps the
                                // drawable from being reloaded on every move.
                                manager.bubbleManager.setViewAttached(manager.bubbleManager.assistView, true);
                                manager.bubbleManager.getIconLayoutParams();
                                if (manager.bubbleManager.assistView.overlaps(manager.bubbleManager.iconView.getView())) {
                                    RemoveZone zone = manager.bubbleManager.assistView;
                                    if (!zone.highlighted) {
                                        zone.removeIcon.setImageResource(SdkUtils.getDrawableId("com_tencent_ysdk_icon_remove_focus"));
                                        ViewGroup.LayoutParams lp = zone.removeIcon.getLayoutParams();
                                        // Setting the same params back requests a relayout for the
                                        // new drawable.
                                        zone.removeIcon.setLayoutParams(lp);
                                        zone.removeText.setTextColor(zone.whiteColor);
                                        zone.highlighted = true;
                                    }
                                } else {
                                    RemoveZone zone = manager.bubbleManager.assistView;
                                    if (zone.highlighted) {
                                        zone.highlighted = false;
                                        zone.removeIcon.setImageResource(SdkUtils.getDrawableId("com_tencent_ysdk_icon_remove"));
                                        ViewGroup.LayoutParams lp = zone.removeIcon.getLayoutParams();
                                        zone.removeIcon.setLayoutParams(lp);
                                        zone.removeText.setTextColor(zone.translucentWhite);
                                    }
                                }
                                manager.bubbleManager.setViewAttached(null, true);
                            }
                        }
                    }
                    break;
                    
                case 3:
                    // Cancel stops animations and detaches the remove zone without moving the icon
                    // or reporting.
                    if (iconStrategy.listener != null) {
                        MoveCallback moveCallback = (MoveCallback) iconStrategy.listener;
                        MoveCallback manager = moveCallback;
                        
                        if (manager.bubbleManager.iconView != null) {
                            manager.bubbleManager.iconView.cancelAnimations();
                        }
                        manager.bubbleManager.setViewAttached(manager.bubbleManager.assistView, false);
                    }
                    break;
            }
        }
        return true;
    }
}
