/*
 * Runnable posted by showBall that attaches the controller's icon view to the current window, or
 * re-lays it out when it is already attached.
 */
package app.debugpanel;

import app.debugpanel.view.DebugIconView;

import java.util.Objects;

public class ShowPanelTask implements Runnable {

    public final DebugBallController panel;

    public ShowPanelTask(DebugBallController panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        DebugIconView iconView = panel.iconView;
        Objects.requireNonNull(iconView);
        // The manager is fetched fresh on each run, so the icon follows the current screen.
        iconView.windowManager = DebugBallController.getInstance().getWindowManager();
        // 第一次展示
        if (iconView.getParent() == null) {
            iconView.windowManager.addView(iconView, iconView.layoutParams);
        } else {
            iconView.windowManager.updateViewLayout(iconView, iconView.layoutParams);
        }
    }
}
