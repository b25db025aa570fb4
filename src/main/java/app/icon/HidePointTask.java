/*
 * Clears the red dot on the currently selected entry of the owner's floating menu panel: it hides
 * that entry's dot view and resets the matching menu item's redPointType to 0.
 */
package app.icon;

import android.view.View;

import app.sdk.platform.core.module.icon.floating.menu.MenuItem;
import app.sdk.platform.core.module.icon.floating.menu.MenuItemView;
import app.sdk.platform.core.module.icon.floating.menu.MenuPanel;

import java.util.List;

public class HidePointTask implements Runnable {

    public HidePointTask(BubbleManager windowManager) {
        this.owner = windowManager;
    }

    public final BubbleManager owner;

    @Override
    public void run() {
        MenuPanel panel = owner.floatWindow;
        List hiddenItems = panel.hiddenItems;
        // selectedIndex is read from the panel when the task runs, and the same index is used for
        // both hiddenItems and items, so the two lists are expected to line up entry for entry.
        if (hiddenItems != null
                && hiddenItems.get(panel.selectedIndex) != null) {
            ((MenuItemView) panel.hiddenItems.get(panel.selectedIndex)).redPoint.setVisibility(View.GONE);
            ((MenuItem) panel.items.get(panel.selectedIndex)).redPointType = 0;
        }
    }
}
