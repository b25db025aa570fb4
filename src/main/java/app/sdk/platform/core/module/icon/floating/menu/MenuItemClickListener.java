/*
 * Handles a click on one tab of a MenuPanel. It moves the selected look from the previous tab to
 * this one, clears the tab's red point, builds the tab's H5 URL with preload flag 0, loads it into
 * the panel and sends a click report. It reads and writes the panel's currentIndex, lastIndex,
 * h5Url, currentIconName and showStartTime directly. When the tab title changes, the time spent on
 * the previous tab is reported before the clock restarts.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.util2.UrlEncoder;
import app.config.ConfigManager;
import app.icon.RedPointManager;
import app.report2.ReportHelper;
import app.report2.StatEventType;

public class MenuItemClickListener implements View.OnClickListener {

    public final MenuPanel panel;
    public final int index;
    public final MenuItemView itemView;
    public final MenuItem item;

    public MenuItemClickListener(MenuPanel panel, int index, MenuItemView itemView, MenuItem item) {
        this.panel = panel;
        this.index = index;
        this.itemView = itemView;
        this.item = item;
    }

    @Override
    public void onClick(final View vIgnored) {
        panel.currentIndex = index;

        // 刷新UI
        if (index != panel.lastIndex && panel.items != null && panel.hiddenItems != null) {
            panel.items.get(index).bindView(itemView, true, panel.darkModeOn);
            if (panel.lastIndex >= 0) {
                MenuItemView tab = panel.hiddenItems.get(panel.lastIndex);
                panel.items.get(panel.lastIndex).bindView(tab, false, panel.darkModeOn);
            }
        }
        // Updated even when the lists are null, so the next click treats this tab as the previous
        // one.
        panel.lastIndex = index;

        //此按钮已点击！刷新红点信息
        item.isNew = false;
        // Clears the local flag and passes the id and timestamp to RedPointManager; both may be
        // null when parseJson found no red point that is on.
        RedPointManager.updateRedPointState(item.redPointId, item.lastTs);

        //构造H5请求的URL
        String url = item.jumpUrl;
        url = !TextUtils.isEmpty(url) ? url.trim() : url;

        //在URL后面填充：uniq_id、tabName
        String tabName = item.title;
        // For example, uniqId a1 gives isPreloadUrl=0&uniq_id=a1&tabName= followed by UrlEncoder's
        // form of the title; uniqId itself is not encoded.
        String query = "isPreloadUrl=0&uniq_id=" + item.uniqId
                + "&" + "tabName" + "=" + UrlEncoder.encode(tabName);
        // tabName now holds the full URL, and this is the value that h5Url, loadH5Url and the
        // loadH5 report field receive.
        tabName = UrlEncoder.appendParams(url, query);

        panel.h5Url = tabName;

        //获取到界面的webview，加载h5
        panel.loadH5Url(tabName);

        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("iconName", item.title);
        reportParams.put("loadH5", String.valueOf(tabName));
        reportParams.put("tab_source", String.valueOf(item.tabSource));
        // Only redPointType 1 reports "1"; every other type reports "0".
        reportParams.put("redpoint_status",
                item.redPointType == 1 ? "1" : "0");
        reportParams.put("icon_version", ConfigManager.getInstance().getIconVersion());
        String indexStr = String.valueOf(index);
        // Each click gets a fresh 32-character id, a random UUID with its four hyphens removed,
        // and a timestamp in whole seconds.
        ReportHelper.reportEvent("YSDK_Icon_ITEM_ONCLICK", 0, "click", reportParams,
                System.currentTimeMillis() / 1000, true, 2, indexStr,
                UUID.randomUUID().toString().replace("-", ""),
                StatEventType.Click, "floatTab");

        // currentIconName must be non-null. Clicking the same tab again, or another tab with the
        // same title, keeps the running duration instead of reporting it.
        if (!panel.currentIconName.equals(item.title)) {
            panel.reportTabDuration();
            panel.currentIconName = item.title;
            panel.showStartTime = System.currentTimeMillis();
        }
    }
}
