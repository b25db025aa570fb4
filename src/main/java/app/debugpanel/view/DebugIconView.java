/*
 * Draggable floating icon. A touch starts the image spinning, and a move past a small threshold
 * drags the window. On release, a dragged icon snaps to the left edge, while an icon that never
 * moved performs a click that opens the panel through DebugBallController.show. ShowPanelTask
 * assigns windowManager and adds the view using layoutParams.
 */
package app.debugpanel.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.debugpanel.DebugBallController;
import app.report.SdkUtils;

public class DebugIconView extends LinearLayout implements View.OnClickListener {

    public ImageView imageView;

    public WindowManager windowManager;

    public WindowManager.LayoutParams layoutParams;

    public boolean moved;

    public float touchOffsetX;
    public float touchOffsetY;

    public float downRawX;
    public float downRawY;
    public float rawX;
    public float rawY;

    public Animation rotateAnimation;

    public DebugIconView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(SdkUtils.getLayoutId("com_tencent_ysdk_debug_icon_view"), this);
        imageView = this.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_icon_image"));
        layoutParams = new WindowManager.LayoutParams(1000);
        layoutParams.height = -2;
        layoutParams.width = -2;
        layoutParams.format = -3;
        // Anchoring at top-start makes layoutParams.x and y offsets from that corner.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.flags = 40;
        this.setOnClickListener(this);

        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(359f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800L);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    public static int statusBarHeight;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY() - getStatusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                imageView.startAnimation(rotateAnimation);
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                // Worked example with a 60px status bar: a touch down at raw (300, 500) stores
                // downRawY 440. A move to (310, 505) stays within 12px on both axes and is
                // ignored. A move to (330, 500) with a touch offset of (20, 20) places the window
                // at x 310, y 360.
                boolean touched = (Math.abs(rawX - downRawX) > 12) || (Math.abs(rawY - downRawY) > 12);
                if (touched) {
                    layoutParams.x = (int) (rawX - touchOffsetX);
                    layoutParams.y = (int) (rawY - touchOffsetY) - 60;
                    windowManager.updateViewLayout(this, layoutParams);
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                imageView.clearAnimation();
                if (!moved) {
                    performClick();
                } else {
                    moved = false;
                    // After a drag only x is reset, to 0, so the icon lands on the left edge at
                    // the height where it was dropped.
                    layoutParams.x = 0;
                    windowManager.updateViewLayout(this, layoutParams);
                    setAlpha(1.0f);
                }
                break;
            default:
                // Other actions, such as a cancel, clear the drag flag, so the next release counts
                // as a click unless a move follows.
                moved = false;
                break;
        }

        // Consuming every event means the view's normal click handling never runs; the
        // performClick call on release is what reaches onClick.
        return true;
    }

    public final int getStatusBarHeight() {
        // The value is cached across instances, and 0 means unresolved. If the system dimension is
        // missing, the lookup repeats on every call.
        if (statusBarHeight == 0) {
            Resources res = getResources();

            int resId = res.getIdentifier("status_bar_height", "dimen", "android");

            if (resId > 0) {
                statusBarHeight = res.getDimensionPixelSize(resId);
            }
        }
        return statusBarHeight;
    }

    @Override
    public void onClick(View view) {
        // 拉起调试配置窗口
        DebugBallController.getInstance().show();
    }
}
