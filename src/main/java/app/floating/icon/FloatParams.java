/*
 * Holds the floating icon's window layout params and its pixel sizes, which are converted from dp
 * once at construction. FloatIconView casts its callbacks to this type. It reads the sizes to
 * widen the window for a message bubble, saves and restores the window position through lastPoint,
 * and checks checked to decide whether touches reach the icon.
 */
package app.floating.icon;

import android.graphics.Point;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.image.DisplayUtil;

import com.tencent.ysdk.shell.framework.SdkConfig;

public class FloatParams implements IconCallbacks {
    /**
     * FloatIconView.showMessage saves the window's x and y here before widening it, and
     * closeMessage puts x back from it.
     */
    public Point lastPoint = new Point();
    /**
     * While true, FloatIconView.dispatchTouchEvent returns false, so the icon takes no touches.
     */
    public boolean checked = false;
    public int bubbleSize;
    public int bubbleHeight;
    public int largeSize;
    public int smallSize;
    public int marginEdge;
    public int closeWidth;

    /**
     * The object passed in is kept, not copied; FloatIconView changes its width and x in place.
     */
    public WindowManager.LayoutParams layoutParams;

    public Callback2 listener;


    public FloatParams(@NonNull WindowManager.LayoutParams emptyParams) {
        this.layoutParams = emptyParams;

        // Each size is converted from dp with the SdkConfig context, so that context must exist
        // first; the bubble width FloatIconView uses is largeSize minus bubbleSize, 139 - 44 = 95
        // dp.
        marginEdge = DisplayUtil.dpToPx(SdkConfig.getInstance().getContext(), 7.0F);
        closeWidth = DisplayUtil.dpToPx(SdkConfig.getInstance().getContext(), 52.0F);
        largeSize = DisplayUtil.dpToPx(SdkConfig.getInstance().getContext(), 139.0F);
        smallSize = DisplayUtil.dpToPx(SdkConfig.getInstance().getContext(), 26.0F);
        bubbleHeight = DisplayUtil.dpToPx(SdkConfig.getInstance().getContext(), 20.0F);
        bubbleSize = DisplayUtil.dpToPx(SdkConfig.getInstance().getContext(), 44.0F);

    }
}
