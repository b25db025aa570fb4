/*
 * Plain holder for whether a notch exists and where it is; both constructors allocate the rect.
 */
package app.notch;

import android.graphics.Rect;

import app.util.TextHelper;

public class NotchInfo {

    public boolean hasNotch;
    public Rect rect;

    public NotchInfo() {
        rect = new Rect();
    }

    /**
     * A null source gives no notch; any other source, even a zero-size rect, sets hasNotch and
     * copies its four edges.
     */
    public NotchInfo(Rect source) {
        rect = new Rect();

        if (source == null) {
            return;
        }

        hasNotch = true;
        rect.left = source.left;
        rect.top = source.top;
        rect.right = source.right;
        rect.bottom = source.bottom;
    }

    @Override
    public String toString() {
        return TextHelper.newBuilder("NotchInfo{mHasNotch=")
                .append(hasNotch).append(", mRect=")
                .append(rect).append('}')
                .toString();
    }
}
