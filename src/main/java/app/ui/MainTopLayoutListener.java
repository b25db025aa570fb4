/*
 * Captures the screen position of the activity's bottomRightImage after layout and appends it to
 * the shared list as a ViewPosition tagged 0.
 */
package app.ui;

import android.view.ViewTreeObserver;

import com.beltetec.app.MainActivity;

import java.util.ArrayList;

import app.view.puzzle.ViewPosition;

public class MainTopLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final MainActivity activity;
    private final ArrayList list;

    public MainTopLayoutListener(MainActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onGlobalLayout() {
        // After the call, slot 0 holds the screen x and slot 1 the screen y.
        int[] location = new int[2];
        activity.bottomRightImage.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // The listener removes itself so only the first layout pass adds an entry for this image.
        activity.bottomRightImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        list.add(new ViewPosition(0, x, y));
    }

}
