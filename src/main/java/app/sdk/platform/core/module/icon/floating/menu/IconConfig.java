/*
 * Process-wide settings for the floating icon and its menu, created lazily by getInstance and read
 * by MenuPanel for theme, images, sizing and items; isRedPointVisible answers whether a red dot is
 * due.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import app.icon.RedPointManager;

import java.util.List;

public class IconConfig
{
    public boolean expanded = false;
    /**
     * Raw list expected to hold MenuItem objects; isRedPointVisible and MenuPanel cast its
     * elements.
     */
    public List menuItems;
    public boolean autoHide = true;
    public boolean darkMode = true;
    public boolean needIdleLoad = false;
    public boolean alwaysShow = false;
    public String bafuImageUrl = "";
    public String backgroundColor = "";
    public String backgroundUrl = "";
    public int height = 0;
    public int width = 0;

    public int redpointCount = 0;
    /** False once the sandbox host has marked the game (SdkUtils.handlePipeEvent): no icon. */
    public boolean sandboxEnabled = true;

    public static IconConfig instance = null;

    /**
     * alwaysShow forces true; otherwise true on the first item whose redPointId and lastTs pass
     * RedPointManager.needShowRedPoint, and false for a null or empty list.
     */
    public boolean isRedPointVisible()
    {
        if (this.alwaysShow)
            return true;

        if (this.menuItems != null)
        {
            for (MenuItem item : (List<MenuItem>) this.menuItems) {
                if (RedPointManager.needShowRedPoint(item.redPointId, item.lastTs)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Created on the first call; instance is public, so it can also be replaced directly.
     */
    public static IconConfig getInstance()
    {
        if (IconConfig.instance == null)
            instance = new IconConfig();
        return instance;
    }
}
