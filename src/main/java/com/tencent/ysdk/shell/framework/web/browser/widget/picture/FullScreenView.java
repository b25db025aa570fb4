package com.tencent.ysdk.shell.framework.web.browser.widget.picture;

import android.content.Context;

/**
 * The full-screen picture viewer as its presenter drives it.
 */
public interface FullScreenView {
    void setPresenter(Object presenter);

    void setAdapter(PicPresenterImpl.PicPagerAdapter adapter);

    /**
     * page is an index into the adapter's pages.
     */
    void setCurrentPage(int page);

    void close();

    Context getContext();
}
