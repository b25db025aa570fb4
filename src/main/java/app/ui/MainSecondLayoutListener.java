/*
 * Records the on-screen position of the activity's bottomLeftImage after layout, appending a
 * ViewPosition tagged 1 to the list shared with the other layout listeners.
 */
package app.ui;

import android.view.ViewTreeObserver;

import com.beltetec.app.MainActivity;

import java.util.ArrayList;

import app.view.puzzle.ViewPosition;

public class MainSecondLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final MainActivity activity;
    private final ArrayList list;

    public MainSecondLayoutListener(MainActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onGlobalLayout() {
        // Index 0 of the array receives the screen x and index 1 the screen y.
        int[] location = new int[2];
        activity.bottomLeftImage.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Removed on first call so this image contributes exactly one entry, however many layout
        // passes follow.
        activity.bottomLeftImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        list.add(new ViewPosition(1, x, y));
    }

}
