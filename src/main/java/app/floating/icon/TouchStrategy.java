/*
 * Marker type for the icon's touch handler; IconPresenterImpl casts it to IconTouchStrategy.
 */
package app.floating.icon;

public interface TouchStrategy {
    interface TouchCallback {
    }
}
