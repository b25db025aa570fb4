/*
 * Runnable that calls shareToQQ on the request's Tencent client, passing the SdkConfig activity
 * read at run time plus the request's params and listener.
 */
package app.share.ui;

import com.tencent.ysdk.shell.framework.SdkConfig;

public class QQFriendShareTask implements Runnable {
    public final QqShareRequest request;

    public QQFriendShareTask(QqShareRequest qqShareRequest) {
        this.request = qqShareRequest;
    }

    @Override
    public void run() {
        this.request.tencent.shareToQQ(SdkConfig.getInstance().getActivity(), this.request.params, this.request.listener);
    }
}
