/*
 * Contract for the floating icon view: its size, edge and state, fade, hide and pulse animations,
 * badge dot, bitmap, and the listener and presenter it works with.
 */
package app.floating.icon;

import android.graphics.Bitmap;
import android.view.View;

public interface FloatingIcon {
    int getViewWidth();

    int getViewHeight();

    int getEdge();

    /**
     * FloatIconView returns 1 while a message bubble is in effect, else 0.
     */
    int getState();

    View getView();

    void scheduleEnter();

    void fadeOut();

    void scheduleNotify();

    void setListener(IconListener listener);

    void setRedPointVisible(boolean visible);

    void setIconBitmap(Bitmap bitmap);

    void scheduleHide(boolean delayed, FloatingIcon icon);

    void startPulse();

    void stopPulse();

    void setPresenter(IconPresenter presenter);

    void setEdge(int edge);

    void cancelAnimations();

    void clearLayoutAnimation();
}
