package app.floating.icon;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Contract for a floating icon window: size, edge and corner queries, visibility, dragging, expand
 * and collapse, and teardown.
 */
public interface FloatingIcon {
    int getIconWidth();

    int getIconHeight();

    int getEdge();

    int getPosition();

    View getView();

    void show();

    void hideIcon();

    void remove();

    void setCallback(IconListener callback);

    void setDragEnabled(boolean enable);

    void setIconBitmap(Bitmap bitmap);

    void moveTo(boolean forceToTop, FloatingIcon from);

    void expand();

    void collapse();

    void setListener(IconPresenter listener);

    void setCorner(int position);

    void reset();

    void release();
}
