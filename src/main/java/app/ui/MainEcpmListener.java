package app.ui;

import com.beltetec.app.MainActivity;

import java.util.ArrayList;

import app.view.puzzle.ViewEventListener;

/**
 * Holds the main activity and a position list; adds no behaviour itself.
 */
public class MainEcpmListener implements ViewEventListener {

    private final MainActivity activity;
    private final ArrayList list;

    public MainEcpmListener(MainActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }


}
