package com.tencent.ysdk.shell.framework.web.browser.widget.picture;

import java.util.ArrayList;

/**
 * Fills a FullScreenView with one page per picture URL, starting at startIndex.
 */
public interface PicPresenter {
    void show(FullScreenView view, ArrayList picUrls, int startIndex);

    /**
     * Frees what show took up; called once the view is done.
     */
    void release();
}
