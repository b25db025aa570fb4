package app.config;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * What the "icon" module (app.icon.IconModule) offers the rest of the SDK, through ConfigManager.
 */
public interface IconApi {
    void onPause();

    void onResume();

    void onDestroy();

    /**
     * When no module implements this, ConfigManager.getIconVersion gives "" instead.
     */
    String getIconVersion();

    void createGameAssistant();

    void removeGameAssistant();

    void showIconBubble(MsgItem msgItem);

    /** A red point of the icon's menu changed. */
    void notifyStateChange(String iconID, boolean needShow);
}
