/*
 * Defers a report about a float window: run() passes the window held at construction to
 * SdkUtils.reportWithFullParams, so it can be scheduled as a Runnable.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import app.report.SdkUtils;
import app.icon.FloatWindow;

public class FinishTask implements Runnable {

    public final FloatWindow target;

    public FinishTask(FloatWindow target) {
        this.target = target;
    }

    @Override
    public void run() {
        SdkUtils.reportWithFullParams(target);
    }
}
