/*
 * Holds a MainActivity reference for the AdListener interface without overriding any of its
 * methods.
 */
package app.ui;

import com.beltetec.app.MainActivity;

import app.view.puzzle.AdListener;

public class MainAdListener implements AdListener {

    public final MainActivity activity;

    public MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

}
