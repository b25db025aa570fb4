/*
 * Holds the touch state FloatingIconView.dispatchTouchEvent reads and writes: press, click and
 * throttle flags, coordinates, a reused target point and the notch rect. Its main-thread handler
 * clears pressed after the tap timeout and throttled after its delay, and adjustForNotch hands the
 * point to interceptors.
 */
package app.floating.icon;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.storage.Logger2;
import ui.icon.intercept.IconViewInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮标触摸事件处理策略
 */
public class IconTouchStrategy implements TouchStrategy {
    
    /**
     * System tap timeout in ms, after which a press stops counting as a click.
     */
    public static final long tapTimeout = ViewConfiguration.getTapTimeout();
    /**
     * Global switch; while false adjustForNotch only logs and leaves the point and notchRect
     * alone.
     */
    public static boolean notchEnabled = false;
    
    public TouchCallback listener;
    public Context context;
    public boolean pressed, clicked, throttled;
    public float rawX, rawY, downX, downY, lastX, lastY;
    public Point touchPoint = new Point();
    public Rect notchRect = new Rect();
    public WindowManager.LayoutParams layoutParams;
    
    /**
     * Raw list cast to IconViewInterceptor on use; an element of any other type throws ClassCastException
     * in adjustForNotch.
     */
    public List notchHandlers = new ArrayList();
    
    public IconTouchStrategy(Context context, TouchCallback listener) {
        this.context = context;
        this.listener = listener;
    }
    
    /**
     * Main looper, so the flag resets run on the thread that handles touches.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // throttle window after a press is over
                case 43008:
                    throttled = false;
                    break;
                // tap timeout passed, no longer counts as a click
                case 21504:
                    pressed = false;
                    break;
            }
        }
    };
    
    /**
     * 刘海屏适配
     */
    public final void adjustForNotch(View view, Point point, boolean fromEdge) {
        if (!notchEnabled) {
            Logger2.info("IconViewCommonTouchStrategy", "app not support notch");
            return;
        }
        
        for (IconViewInterceptor adapter : (List<IconViewInterceptor>) notchHandlers) {
            if (adapter.clampLocation(view, point, fromEdge)) {
                notchRect = adapter.getRect();
                break;
            }
        }
    }
}
