/*
 * Holds one shared manager that opens a full-screen picture viewer over an Activity. Each show
 * call builds a new FullScreenPicView on the stored Activity, which attaches itself to the window,
 * and pairs it with a fresh PicPresenterImpl before the pictures are handed over.
 */
package com.tencent.ysdk.shell.framework.web.browser.widget.picture;

import android.app.Activity;

import java.util.ArrayList;

public class FullScreenPicManager {
    public static String TAG = "FullScreenPic";
    private static volatile FullScreenPicManager sInstance = null;
    private FullScreenPicView fullScreenView;
    private PicPresenterImpl presenter;
    private Activity activity;

    private FullScreenPicManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The most recently passed Activity is kept, so the overlay attaches to the caller's current
     * window.
     */
    public static synchronized FullScreenPicManager getInstance(Activity activity) {
        // On the first call the Activity is stored even if it is null. After that, a null argument
        // keeps the previous Activity.
        if (sInstance == null) {
            sInstance = new FullScreenPicManager(activity);
        } else if (activity != null) {
            sInstance.activity = activity;
        }
        return sInstance;
    }

    public void show(ArrayList picUrls, int startIndex) {
        // The view adds itself to the Activity's decor view in its constructor, so a viewer is on
        // screen before any picture is given to it.
        fullScreenView = new FullScreenPicView(activity);
        presenter = new PicPresenterImpl();
        fullScreenView.setPresenter(presenter);
        fullScreenView.showPics(picUrls, startIndex);

    }
}
