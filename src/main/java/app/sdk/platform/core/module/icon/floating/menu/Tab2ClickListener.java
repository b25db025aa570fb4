/*
 * Click handler that hides the owning panel through MenuPanel.hideWithReport, passing "2" to
 * identify this click source.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.view.View;

public class Tab2ClickListener implements View.OnClickListener {

    public final MenuPanel panel;

    public Tab2ClickListener(MenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(final View vIgnored) {
        MenuPanel.hideWithReport(panel, "2");
    }
}
