/*
 * Click handler that hides the owning panel through MenuPanel.hideWithReport, passing "1" to
 * identify this click source.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.view.View;

public class Tab1ClickListener implements View.OnClickListener {

    public final MenuPanel panel;

    public Tab1ClickListener(MenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(final View vIgnored) {
        MenuPanel.hideWithReport(panel, "1");
    }
}
