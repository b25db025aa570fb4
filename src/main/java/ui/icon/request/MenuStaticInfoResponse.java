/*
 * Holds the menu and icon display settings read from a menu response. parse checks ret after
 * parseCommon; when ret is 0 and a data object is present, it passes data.static to
 * parseStaticInfo. Fields keep their defaults unless icon_can_be_showed is positive and menu_list
 * is present. Menu items are kept only when their id, title, jump URL and picture URL are all
 * non-empty and isShow is set. Parsing errors are logged and swallowed, leaving whatever was set
 * before the failure.
 */
package ui.icon.request;

import android.text.TextUtils;

import app.util2.JsonWrapper;
import app.storage.Logger2;
import app.sdk.platform.core.module.icon.floating.menu.MenuItem;

import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuStaticInfoResponse extends BaseHttpResponse {
    public String menuMsgUrl = "";

    public String yybPicUrl = "";
    /**
     * 菜单项列表 List of MenuItem
     */
    public List<MenuItem> menuItems = new ArrayList<MenuItem>();

    public int menuIsPreload = 0;

    public String buffLevelPicUrl = "";
    /**
     * Menu 背景色
     */
    public String backgroundColor = "";
    /**
     * MENU 背景图
     */
    public String backgroundPicUrl = "";
    /**
     * 浮标大小
     */
    public int iconSizeHeight = 0;
    public int iconSizeWidth = 0;

    public int iconPicSource = 0;

    /**
     * Defaults to 1, the same fallback parseStaticInfo uses when menu_is_dark_mode is absent.
     */
    public int darkMode = 1;

    public int redPointIcon = 0;
    /**
     * 图标是否可展示
     */
    public boolean iconCanBeShowed = false;

    @Override
    public void parse(JsonWrapper jsonObject) {
        super.parseCommon(jsonObject);
        if (ret == 0) {
            try {
                if (jsonObject.has("data")) {
                    final JsonWrapper data = new JsonWrapper(jsonObject.getJSONObject("data"));
                    if (data.has("static")) {
                        parseStaticInfo(data.optJSONObject("static"));
                    }
                } else {
                    Logger2.info("YSDK ICON", jsonObject.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger2.info("YSDK ICON", jsonObject.toString());
        }

    }

    /**
     * 解析菜单UI及数据信息
     *
     * @param objectStatic 菜单UI及数据 Json对象
     */
    public final void parseStaticInfo(JSONObject objectStatic) {
        try {
            final JsonWrapper json = new JsonWrapper(objectStatic);
            if (json.has("icon_can_be_showed")) {
                // Any positive value turns the flag on; 0 or a negative value turns it off, and a
                // missing key leaves the current value.
                iconCanBeShowed = json.getInt("icon_can_be_showed") > 0;
            }

            if (iconCanBeShowed) {
                if (json.has("menu_list")) {
                    if (json.has("menu_tag")) {
                        json.getString("menu_tag");
                    }

                    if (json.has("menu_msg_url")) {
                        menuMsgUrl = json.getString("menu_msg_url");
                    }
                    if (json.has("yyb_pic_url")) {
                        yybPicUrl = json.getString("yyb_pic_url");
                    }
                    menuIsPreload = json.optInt("menu_is_preload");
                    buffLevelPicUrl = json.optString("menu_buff_level_pic_url");
                    backgroundColor = json.optString("menu_background_color");
                    backgroundPicUrl = json.optString("menu_background_pic_url");
                    iconSizeHeight = json.optInt("icon_size_height");
                    iconSizeWidth = json.optInt("icon_size_width");
                    iconPicSource = json.optInt("icon_pic_source");
                    darkMode = json.optInt("menu_is_dark_mode", 1);
                    redPointIcon = json.optInt("red_point_icon");

                    final JSONArray itemArray = json.optJSONArray("menu_list");
                    // Items are appended to menuItems, which this method never clears, so each
                    // call adds to what earlier calls collected.
                    for (int index = 0; index < itemArray.length(); index++) {
                        final JSONObject itemJSONObject = itemArray.getJSONObject(index);
                        // A null entry is skipped rather than ending the loop.
                        if (null == itemJSONObject) {
                            continue;
                        }

                        MenuItem menuItem = new MenuItem(itemJSONObject);
                        if (!TextUtils.isEmpty(menuItem.uniqId) && !TextUtils.isEmpty(menuItem.title)
                            && !TextUtils.isEmpty(menuItem.jumpUrl) && !TextUtils.isEmpty(menuItem.picUrl)
                            && menuItem.isShow) {   // MENU项需要显示时才加入列表中
                            menuItems.add(menuItem);// 添加一个MENU项菜单
                        } else {
                            Logger2.debug("item info is null or not set to not show:" + menuItem.toString());
                        }
                    }
                }
            } else {
                Logger2.debug("iconCanBeShowed is false");
            }
        } catch (Exception e) {
            Logger2.error("parseResponseStaticInfo exception");
            e.printStackTrace();
        }
    }

}
