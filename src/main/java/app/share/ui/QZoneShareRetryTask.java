/*
 * Runnable that calls shareToQzone with the request's client, params and listener on the SdkConfig
 * activity that is current when it runs.
 */
package app.share.ui;

import com.tencent.ysdk.shell.framework.SdkConfig;

public class QZoneShareRetryTask implements Runnable {
    public final QqShareRequest request;

    public QZoneShareRetryTask(QqShareRequest qqShareRequest) {
        this.request = qqShareRequest;
    }

    @Override
    public void run() {
        this.request.tencent.shareToQzone(SdkConfig.getInstance().getActivity(), this.request.params, this.request.listener);
    }
}
