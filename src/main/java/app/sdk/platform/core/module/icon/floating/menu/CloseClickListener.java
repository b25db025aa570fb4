/*
 * Close-button handler: dims the button to 60% alpha, then closes the panel through
 * MenuPanel.hideWithReport with close type "1", which sets the alpha back to 1.0.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.view.View;

public class CloseClickListener implements View.OnClickListener
{
    public final MenuPanel owner;

    @Override
    public void onClick(View view)
    {
        this.owner.closeButton.setAlpha(0.6F);
        MenuPanel.hideWithReport(this.owner, "1");
    }

    public CloseClickListener(MenuPanel owner)
    {
        this.owner = owner;
    }
}
