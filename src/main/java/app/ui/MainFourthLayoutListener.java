/*
 * Records the on-screen position of the activity's topLeftImage once layout has run, appending a
 * ViewPosition tagged 3 to the shared list.
 */
package app.ui;

import android.view.ViewTreeObserver;

import com.beltetec.app.MainActivity;

import java.util.ArrayList;

import app.view.puzzle.ViewPosition;

public class MainFourthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final MainActivity activity;
    private final ArrayList list;

    public MainFourthLayoutListener(MainActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onGlobalLayout() {
        // getLocationOnScreen fills index 0 with x and index 1 with y, in screen pixels.
        int[] location = new int[2];
        activity.topLeftImage.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Unregistering inside the callback makes it fire once, so the list gets one entry for
        // this image rather than one per layout pass.
        activity.topLeftImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        list.add(new ViewPosition(3, x, y));
    }

}
