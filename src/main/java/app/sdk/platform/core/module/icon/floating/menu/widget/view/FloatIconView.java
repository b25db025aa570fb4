package app.sdk.platform.core.module.icon.floating.menu.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.floating.icon.FloatParams;
import app.floating.icon.FloatingIconView;
import app.floating.icon.IconCallbacks;
import app.floating.icon.TouchStrategy;
import app.icon.BubbleManager;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * The floating icon that can also show a message (BubbleManager.bindMsgItem): a bubble with the
 * message's text beside the icon, on the side that faces the screen, for MESSAGE_MILLIS.
 */
public class FloatIconView extends FloatingIconView implements IconCallbacks.Callback2 {
    public static final long MESSAGE_MILLIS = 5000L;
    /**
     * Must be a FloatParams when non-null, because dispatchTouchEvent casts it to one.
     */
    public IconCallbacks callbacks;
    /**
     * Corner index; at value 2, onDraw stops updating savedWidth.
     */
    public int position;
    public int savedWidth;
    public MsgItem msgItem;
    /** 1 from when a message comes (BubbleManager.bindMsgItem) until its bubble closes, else 0. */
    public int msgState;
    public TextView bubble;
    public final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            if (closeMessage()) {
                scheduleHide(false, FloatIconView.this);
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are declined before they reach children while the FloatParams is checked.
        if (callbacks != null) {
            if (((FloatParams) callbacks).checked) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getState() {
        return msgState;
    }

    /**
     * Widens the icon's window by the bubble (position 2 while it shows) and shows text in it; on
     * the right edge the window grows to the left, so the bubble stays on screen. Closes by itself.
     */
    public void showMessage(String text) {
        if (TextUtils.isEmpty(text) || !(callbacks instanceof FloatParams)) {
            return;
        }
        FloatParams sizes = (FloatParams) callbacks;
        WindowManager.LayoutParams params = sizes.layoutParams;
        int bubbleWidth = sizes.largeSize - sizes.bubbleSize;
        msgState = 1;
        if (position != 2) {
            sizes.lastPoint.set(params.x, params.y);
            savedWidth = params.width;
            position = 2;
            removeView(bubble);
            addView(bubble, getEdge() == 1 ? 0 : getChildCount(),
                    new LinearLayout.LayoutParams(bubbleWidth, sizes.bubbleHeight));
            params.width = savedWidth + bubbleWidth;
            params.x = getEdge() == 1 ? sizes.lastPoint.x - bubbleWidth : sizes.lastPoint.x;
        }
        removeCallbacks(closeTask);
        bubble.setText(text);
        bubble.setVisibility(View.VISIBLE);
        setAlpha(1.0F);
        updateWindow(params);
        postDelayed(closeTask, MESSAGE_MILLIS);
    }

    /** Hides the bubble and gives the window its icon size and place back; false if none showed. */
    public boolean closeMessage() {
        removeCallbacks(closeTask);
        if (position != 2) {
            return false;
        }
        FloatParams sizes = (FloatParams) callbacks;
        msgState = 0;
        position = 0;
        bubble.setVisibility(View.GONE);
        sizes.layoutParams.width = savedWidth;
        sizes.layoutParams.x = sizes.lastPoint.x;
        updateWindow(sizes.layoutParams);
        return true;
    }

    public final void updateWindow(WindowManager.LayoutParams params) {
        if (getParent() != null) {
            BubbleManager.getInstance().getWindowManager().updateViewLayout(this, params);
        }
    }

    /** Fading out (the menu opens, or the icon is removed) takes the message away too. */
    @Override
    public void fadeOut() {
        closeMessage();
        super.fadeOut();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getLayoutParams().height;
        // At position 2 the width stays at the value saved from the last other position.
        if (position != 2) {
            savedWidth = getLayoutParams().width;
        }
    }

    public FloatIconView(Context context, TouchStrategy touchStrategy) {
        super(context, touchStrategy);
        bubble = new TextView(context);
        bubble.setSingleLine(true);
        bubble.setEllipsize(TextUtils.TruncateAt.END);
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(12.0F);
        bubble.setBackgroundColor(Color.parseColor("#CC202127"));
        bubble.setVisibility(View.GONE);
    }
}
