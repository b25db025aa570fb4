/*
 * A full-screen overlay that adds itself to an Activity's decor view and shows pictures in a
 * ViewPager. Construction inflates the layout, attaches the view, and sizes its container to the
 * screen below the status bar. The presenter must then be set, and showPics called, which lets the
 * presenter install a pager adapter and choose the start page. The overlay removes itself on
 * close, which runs on a back key press or when the presenter asks for it.
 */
package com.tencent.ysdk.shell.framework.web.browser.widget.picture;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.storage.Logger2;
import app.report.SdkUtils;

import java.util.ArrayList;

public class FullScreenPicView extends LinearLayout implements FullScreenView {
	private Activity activity;
	private ViewPager viewPager;
	private ViewGroup rootView;
	private LinearLayout container;
	private PicPresenter presenter;

	public FullScreenPicView(Activity activity) {
		super(activity);
		this.activity = activity;
		initViews();
		// initViews must come first, because attachToRoot reads the container's layout params.
		initBehavior();
	}

	private int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	private int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	private int getStatusBarHeight() {
        int statusBarHeight = 0;

        try {
            Resources resources = getContext().getResources();
            // If the dimension is not found, getIdentifier returns 0 and getDimensionPixelSize
            // throws, so the catch leaves the height at 0.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = resources.getDimensionPixelSize(resourceId);

            int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            int flags = activity.getWindow().getAttributes().flags;

            // With FLAG_FULLSCREEN set on the window, no status bar takes space, so the container
            // can start at the top.
            if ((flags & flag) == flag) {
                // fullscreen mode, no status bar
                statusBarHeight = 0;
            }

            Logger2.logInfo("Browser", "status_bar_height:" + statusBarHeight);

        } catch (Exception e) {
            Logger2.logError("Browser", e.toString());
        }

        return statusBarHeight;
    }

	private ViewGroup findDecorView() {
		if (rootView == null) {
			rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
		}

		return rootView;
	}

	private void initBehavior() {
		// Focus is requested after attaching, so that the back key can be delivered to this view's
		// dispatchKeyEvent.
		attachToRoot();
		requestFocus();
	}
	

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(SdkUtils.getLayoutId("con_tencent_ysdk_fullscreenpic_view"), this);
		viewPager = (ViewPager) findViewById(SdkUtils.getIdResIdDefault("fullscreenpic_viewpager"));
		container = (LinearLayout) findViewById(SdkUtils.getIdResIdDefault("fullscreenpic_container"));
	}

	public void attachToRoot() {
		rootView = findDecorView();
		rootView.addView(this);
		// The cast assumes the container sits in a LinearLayout in the inflated layout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
		params.width = getScreenWidth();
		// For example, with a 1920-pixel screen and a 72-pixel status bar, the container is 1848
		// pixels tall and starts 72 pixels down, so it fills exactly the area below the bar.
		params.height = getScreenHeight()-getStatusBarHeight();
		params.topMargin = getStatusBarHeight();
		params.gravity = Gravity.TOP;
		container.setLayoutParams(params);
		this.setVisibility(View.VISIBLE);
	}

	@Override
	public void setCurrentPage(int page) {
		viewPager.setCurrentItem(page);
	}

	public void setPresenter(PicPresenter presenter) {
		this.presenter = presenter;
		// The presenter is released as soon as it is set.
		presenter.release();
	}

	@Override
	public void setAdapter(PicPresenterImpl.PicPagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		// The adapter also listens for page changes, which is how the "n/total" label follows
		// swipes.
		viewPager.setOnPageChangeListener(adapter);
	}

	@Override
	public void setPresenter(Object presenter) {
		setPresenter((PicPresenter) presenter);
	}
	
	public void showPics(ArrayList picUrls, int startIndex) {
		// An index equal to or past the end is rejected with only a log, and the overlay stays
		// attached but empty.
		if (picUrls == null || picUrls.size() == 0 || picUrls.size() <= startIndex) {
			Logger2.logError(FullScreenPicManager.TAG, "PicUrls size error");
			return;
		}
		// This needs setPresenter to have run first, or presenter is null here.
		presenter.show(this,picUrls, startIndex);
		// A limit equal to the picture count keeps every page alive, so pages are not torn down
		// while swiping.
		viewPager.setOffscreenPageLimit(picUrls.size());
	}

	@Override
	public void close() {
		this.setVisibility(View.GONE);
		// rootView was set in attachToRoot, so close works only once the view has been attached.
		rootView.removeView(this);
	}
	
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            close();
            // Returning true consumes the back press, so the Activity does not also handle it.
            return true;

        }

        return super.dispatchKeyEvent(event);
    }

}
