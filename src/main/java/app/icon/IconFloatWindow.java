/*
 * Floating-window task that, when run, asks the BubbleManager singleton to show the icon window
 * using the stored icon URL; its delay is passed on to FloatingTask.
 */
package app.icon;

import com.tencent.ysdk.shell.framework.floatingwindow.FloatingTask;

/**
 * 游戏助手图标浮窗
 */
public class IconFloatWindow extends FloatingTask {
    /**
     *
     * @param delay 延时时间
     * @param iconUrl 图标url
     */
    public IconFloatWindow(int delay, String iconUrl) {
        super(delay);
        this.iconUrl = iconUrl;
    }

    public final String iconUrl;

    @Override
    public void execute() {
        BubbleManager.getInstance().showIconWindow(iconUrl);
    }

}
