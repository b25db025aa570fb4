/*
 * Timed dismissal of a tips view. When run, it closes the view and, only if the dismiss succeeded,
 * sends the exposure, click and bar-click reports for that view's message.
 */
package app.msgbox.display;

import app.report.SdkUtils;

public final class ShowDelayTask implements Runnable {
    public final TipsView msgTask;

    @Override
    public final void run() {
        final TipsView view = this.msgTask;
        // 定时消失，成功才调用点击自动消失对应打点
        if (view.dismiss()) {
            // 打点
            final String tmpPushURL = com.tencent.ysdk.shell.framework.stats.MsgBoxReport.appendTrackParams(
                    view.pushButtonUrl, view.messageId, view.businessId);
            // The exposure report uses the button URL with tracking parameters built from the
            // view's message and business ids.
            com.tencent.ysdk.shell.framework.stats.MsgBoxReport.reportExposure(tmpPushURL, 4, "4");

            // 新打点
            view.reportClick(1);

            SdkUtils.reportMsgBarClick(view.messageId, view.businessId, 2);
        }
    }

    public ShowDelayTask(final TipsView msgTask) {
        super();
        this.msgTask = msgTask;
    }
}
