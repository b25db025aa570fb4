/*
 * Drives the full-screen picture pager. show inflates one page layout per URL up front, hands the
 * view an adapter, and moves it to the start page. The inner adapter adds and removes those same
 * page views, fetches each picture on a new thread when its page is created, and posts the bitmap
 * back to the ImageView. Tapping a picture closes the view. Selecting a page updates currentIndex
 * and the page's "n/total" label.
 */
package com.tencent.ysdk.shell.framework.web.browser.widget.picture;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.image.ImageFetchTask;
import app.report.SdkUtils;
import app.util.TextHelper;

import java.net.URL;
import java.util.ArrayList;

public class PicPresenterImpl implements PicPresenter {

    private FullScreenView view;
    private ArrayList picUrls;
    private int startIndex;
    private ArrayList pageViews;
    private int currentIndex;
    private PicPagerAdapter adapter;

    @Override
    public void show(FullScreenView view, ArrayList picUrls, int startIndex) {
        this.picUrls = picUrls;
        pageViews = new ArrayList();
        RelativeLayout rl;
        // Pages are inflated without a parent, so the adapter can add them to the pager later, and
        // each one is reused whenever its position is created again.
        for (int i = 0; i < picUrls.size(); i++) {

            rl = (RelativeLayout) LayoutInflater.from(view.getContext()).inflate(
                    SdkUtils.getLayoutId(
                            "com_tencent_ysdk_fuscreenpic_image"),
                    null);
            pageViews.add(rl);
        }

        this.startIndex = startIndex;
        // view must be stored before setAdapter, because the adapter's close path reaches the view
        // through this field.
        this.view = view;
        adapter = new PicPagerAdapter();
        this.view.setAdapter(adapter);
        this.view.setCurrentPage(this.startIndex);
    }

    @Override
    public void release() {

    }

    public void close() {
        view.close();
    }

    public class PicPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {


        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((View) pageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Returning the page itself is what lets isViewFromObject compare by identity.
            final RelativeLayout rl = (RelativeLayout) pageViews.get(position);
            ((ViewGroup) container).addView(rl);
            final ImageView imageView = (ImageView) rl.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_fullscreenpic_imageView"));
            final ImageView iconView = (ImageView) rl.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_fullscreenpic_icon"));
            final TextView loadingView = (TextView) rl.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_fullscreenpic_loading"));
            final TextView textView = (TextView) rl.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_fullscreenpic_textView"));
            // The label uses currentIndex, the last page selected, not position. With 5 pictures
            // and currentIndex 2, it reads "3/5".
            textView.setText(TextHelper.newBuilder("").append(currentIndex + 1).append("/").append(pageViews.size()).toString());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicPresenterImpl.this.close();
                }
            });

            // load the picture off the main thread, then show it on the view's thread
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each time a page is created, a new thread fetches its picture again. If
                        // the fetch fails or returns null, the loading text stays in place.
                        final Bitmap bitmap = ImageFetchTask.decode(new URL((String) picUrls.get(position)));
                        if (bitmap != null) {
                            // The bitmap is posted back to the ImageView, so the views are only
                            // changed on the thread that draws them.
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                    iconView.setImageBitmap(null);
                                    loadingView.setText("");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            return rl;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // currentIndex is the only state shared with instantiateItem, and this is where it
            // changes.
            currentIndex = position;
            RelativeLayout rl = (RelativeLayout) pageViews.get(currentIndex);
            TextView textView = (TextView) rl.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_fullscreenpic_textView"));
            textView.setText(TextHelper.newBuilder("").append(currentIndex + 1).append("/").append(pageViews.size()).toString());
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no page position survives a state save and restore.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }
}
