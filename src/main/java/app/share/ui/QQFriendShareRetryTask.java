/*
 * Runnable that calls shareToQQ on the request's Tencent client with its params and listener,
 * using the current activity from SdkConfig.
 */
package app.share.ui;

import com.tencent.ysdk.shell.framework.SdkConfig;

public class QQFriendShareRetryTask implements Runnable {
    public final QqShareRequest request;

    public QQFriendShareRetryTask(QqShareRequest qqShareRequest) {
        this.request = qqShareRequest;
    }

    @Override
    public void run() {
        this.request.tencent.shareToQQ(SdkConfig.getInstance().getActivity(), this.request.params, this.request.listener);
    }
}
