/*
 * Holds a MainActivity and the list passed in for the ViewEventListener interface, without
 * overriding any of its methods; the list is kept by reference, not copied.
 */
package app.ui;

import com.beltetec.app.MainActivity;

import java.util.ArrayList;

import app.view.puzzle.ViewEventListener;

public class MainEcpmListener implements ViewEventListener {

    public final MainActivity activity;
    public final ArrayList viewInfos;

    public MainEcpmListener(MainActivity activity, ArrayList list) {
        this.activity = activity;
        this.viewInfos = list;
    }


}
