package app.sdk.platform.core.module.icon.floating.menu.widget.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.floating.icon.FloatParams;
import app.floating.icon.FloatingIcon;
import app.floating.icon.IconCallbacks;
import app.floating.icon.IconListener;
import app.floating.icon.IconPresenter;

import com.tencent.ysdk.module.msgbox.MsgItem;

public class FloatIconView extends FrameLayout implements FloatingIcon, IconCallbacks.Callback2 {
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are declined before they reach children while the FloatParams is checked.
        if (callbacks != null) {
            if (((FloatParams) callbacks).checked) {
                return false;
            }
        }
        super.dispatchTouchEvent(ev);
        throw null;
    }

    @Override
    public int getIconWidth() {
        return 0;
    }

    @Override
    public int getIconHeight() {
        return 0;
    }

    @Override
    public int getEdge() {
        throw null;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show() {
    }

    @Override
    public void hideIcon() {
        throw null;
    }

    @Override
    public void remove() {
        throw null;
    }

    @Override
    public void setCallback(IconListener callback) {
        throw null;
    }

    @Override
    public void setDragEnabled(boolean enable) {
        throw null;
    }

    @Override
    public void setIconBitmap(Bitmap bitmap) {
        throw null;
    }

    @Override
    public void moveTo(boolean forceToTop, FloatingIcon target) {
        throw null;
    }

    @Override
    public void expand() {
    }

    @Override
    public void collapse() {
    }

    @Override
    public void setListener(IconPresenter listener) {
    }

    @Override
    public void setCorner(int position) {
        throw null;
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getLayoutParams().height;
        // At position 2 the width stays at the value saved from the last other position.
        if (position != 2) {
            savedWidth = getLayoutParams().width;
        }
        throw null;
    }

    protected FloatIconView() {
        super(null);
    }
}
