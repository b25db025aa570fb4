/*
 * Runnable that starts a QZone share through the request's Tencent client, reading the activity
 * from SdkConfig only when run.
 */
package app.share.ui;

import com.tencent.ysdk.shell.framework.SdkConfig;

public class QZoneShareTask implements Runnable {
    public final QqShareRequest request;

    public QZoneShareTask(QqShareRequest qqShareRequest) {
        this.request = qqShareRequest;
    }

    @Override
    public void run() {
        this.request.tencent.shareToQzone(SdkConfig.getInstance().getActivity(), this.request.params, this.request.listener);
    }
}
