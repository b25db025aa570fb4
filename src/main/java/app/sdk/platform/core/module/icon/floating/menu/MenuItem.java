/*
 * Holds one tab of the floating menu as parsed from a backend JSON object and draws it into a
 * MenuItemView. The constructor fills the fields through parseJson. bindView later uses a cached
 * bitmap or queues an IconLoadTask, which downloads the right URL and caches the result in
 * normalBitmap or selectedBitmap, so the next bind in the same state reuses it. The red-point
 * fields (isNew, redPointId, lastTs) are read here and are cleared or passed on by
 * MenuItemClickListener. SimpleMenuItem is a reduced copy used in report events.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import app.storage.Logger2;
import app.thread.EventBus;
import app.report.SdkUtils;

public class MenuItem {

    /**
     * 跳转地址
     */
    public String jumpUrl = "";
    /**
     * 图片地址
     */
    public String picUrl = "";
    /**
     * 标题
     */
    public String title = "";
    /**
     * 唯一id
     */
    public String uniqId = "";
    /**
     * 后台返回默认模式点击状态图片地址
     */
    public String clickPicUrl = "";

    /**
     * 后台返回亮色模式状态图片地址
     */
    public String lightPicUrl = "";
    /**
     * 后台返回亮色模式点击状态图片地址
     */
    public String lightClickPicUrl = "";
    /**
     * 后台返回暗黑模式状态图片地址
     */
    public String darkPicUrl = "";
    /**
     * 后台返回暗黑模式点击状态图片地址
     */
    public String darkClickPicUrl = "";
    /**
     * 红点id
     */
    public String redPointId;
    /**
     * Timestamp string of the red point's last refresh; it is set only when has_red is positive
     * and last_ts is non-empty, and otherwise stays null.
     */
    public String lastTs;
    /**
     * 是否显示红点
     */
    public boolean isNew = false;
    /**
     * 是否展示
     */
    public boolean isShow = true;
    /**
     * 通常状态图片
     */
    public Bitmap normalBitmap = null;
    /**
     * 点击状态图片
     */
    public Bitmap selectedBitmap = null;
    /**
     * tab 来源 pic_url_source
     */
    public int tabSource = 0;
    /**
     * 红点类型 red_point_android
     */
    public int redPointType = 0;
    /**
     * tag
     */
    public String tag = "";

    /**
     * 后台拉取到的红点H5配置字段 red_point_h5
     */
    public JSONObject redPointH5;

    /**
     * 设置TAB的点击状态，此函数只管切页状态，不管更新红点状态
     *
     * @param isSelected true 选中 ； false 没选中
     */
    public void bindView(MenuItemView itemView, boolean isSelected, boolean isDarkTheme) {
        //加载图标，选中状态或反之
        ImageView view = itemView.icon;
        // Cached bitmaps are kept by selected state only, not by theme, so a bitmap fetched in one
        // theme is reused after the theme changes.
        Bitmap bm = isSelected ? selectedBitmap : normalBitmap;
        if (bm != null && !bm.isRecycled()) {
            view.setImageBitmap(bm);

        } else {
            //根据模式加载不同的tab图标
            String picUrl = isDarkTheme ? darkPicUrl : lightPicUrl;
            // Themed URLs come first; for example, dark theme with the tab selected uses
            // darkClickPicUrl. The plain picUrl or clickPicUrl is tried only when that themed URL
            // is empty.
            String tmpUrl = isDarkTheme ? darkClickPicUrl : lightClickPicUrl;
            if (isSelected) {
                picUrl = tmpUrl;
            }
            //图片下载
            if (!TextUtils.isEmpty(picUrl)) {
                if (!TextUtils.isEmpty(picUrl)) {
                    // The view changes only when IconLoadTask posts the decoded bitmap back, and
                    // only if the fetch succeeds; until then the old image stays.
                    EventBus.getInstance().execute(
                            new IconLoadTask(this, view, isSelected, picUrl));
                }
            } else {
                // Fallback for an empty themed URL; if this URL is empty as well, nothing is
                // loaded and the icon stays as it was.
                if (isSelected) {
                    picUrl = clickPicUrl;
                } else {
                    picUrl = this.picUrl;
                }
                if (!TextUtils.isEmpty(picUrl)) {
                    EventBus.getInstance().execute(
                            new IconLoadTask(this, view, isSelected, picUrl));
                }
            }
        }

        RelativeLayout tabLayout = itemView.tabLayout;
        // Only the selected tab gets the rounded-corner drawable; unselected tabs are reset to
        // color 0 (fully transparent), so a tab that was selected before loses its highlight.
        if (isSelected)
            tabLayout.setBackgroundResource(SdkUtils.getDrawableId("com_tencent_ysdk_float_window_shape_corner"));
        else {
            /// tab layout的背景永远都是透明的
            tabLayout.setBackgroundColor(0);
        }
        // Label color is white when selected; otherwise it is white or black at alpha A6 (166 of
        // 255, about 65% opacity), depending on the theme.
        itemView.label.setTextColor(Color.parseColor(isSelected
                ? "#FFFFFF"
                : (isDarkTheme
                        ? "#A6FFFFFF"
                        : "#A6000000")));
    }

    /**
     * Copies fields from one backend entry. optString and optInt give "" and 0 for absent keys, so
     * those fields fall back to defaults, while click_pic_url and tag keep their earlier values
     * when absent. The red-point fields are read only when a red_point key exists.
     */
    public final void parseJson(final JSONObject jsonObject) {
        // 跳转地址
        jumpUrl = jsonObject.optString("jmp_url");

        // 图片地址
        picUrl = jsonObject.optString("pic_url");

        // 标题
        title = jsonObject.optString("title");

        // 唯一id
        uniqId = jsonObject.optString("uniq_id");

        // 能够适应style的 pic_url 相关字段
        darkPicUrl = jsonObject.optString("dark_pic_url");
        darkClickPicUrl = jsonObject.optString("dark_click_pic_url");
        lightPicUrl = jsonObject.optString("light_pic_url");
        lightClickPicUrl = jsonObject.optString("light_click_pic_url");
        tabSource = jsonObject.optInt("pic_url_source");
        redPointType = jsonObject.optInt("red_point_android");
        if (jsonObject.has("click_pic_url")) {
            clickPicUrl = jsonObject.optString("click_pic_url");
        }

        if (jsonObject.has("tag")) {
            tag = jsonObject.optString("tag");
        }

        // Without red_point, redPointH5, isShow, isNew, redPointId and lastTs keep their defaults:
        // null, true, false, null and null.
        if (!jsonObject.has("red_point")) {
            return; //没红点啥都不用干
        }

        // 获取H5控制红点的配置
        try {
            // getJSONObject throws when red_point_h5 is missing or is not an object; the exception
            // is only logged, and parsing goes on with redPointH5 unchanged.
            redPointH5 = jsonObject.getJSONObject("red_point_h5");
            if (redPointH5 == null) {
                redPointH5 = new JSONObject();
            }
        } catch (JSONException e) {
            Logger2.i("parse red_point_h5 error " + e.getMessage());
        }

        // red_point may be present but not an object, for example a number; optJSONObject then
        // yields null and the remaining flags keep their defaults.
        JSONObject tagRedPoint = jsonObject.optJSONObject("red_point");
        if (tagRedPoint == null) {
            return;
        }
        if (tagRedPoint.has("show_me")) {
            // Any positive integer counts as true; 0, a negative value or a non-numeric string
            // gives false.
            isShow = tagRedPoint.optInt("show_me") > 0;
        }
        if (tagRedPoint.has("has_red")) {
            isNew = tagRedPoint.optInt("has_red") > 0;
        }

        // The id and timestamp are read only for a tab whose red point is on, because
        // MenuItemClickListener passes them to RedPointManager when the tab is clicked.
        if (isNew) {
            // 红点id
            if (tagRedPoint.has("id")) {
                String id = tagRedPoint.optString("id");
                // Empty values are skipped, so an id already set is not overwritten with an empty
                // string.
                if (!TextUtils.isEmpty(id)) {
                    redPointId = id;
                }
            }
            // 红点上次刷新时间戳
            if (tagRedPoint.has("last_ts")) {
                String lastTs2 = tagRedPoint.optString("last_ts");
                if (!TextUtils.isEmpty(lastTs2)) {
                    lastTs = lastTs2;
                }
            }
        }
    }

    /**
     * jsonObject must be non-null. An object without uniq_id gives an item with every field at its
     * default, such as empty strings and isShow true. An exception from parseJson is only logged,
     * leaving the item filled up to the point where parsing stopped.
     */
    public MenuItem(JSONObject jsonObject) {
        if (!jsonObject.has("uniq_id")) {
            Logger2.d("mUniqId is not exist");
            return;
        }
        try {
            parseJson(jsonObject);
        } catch (Exception e) {
            Logger2.logException("MenuItem", e);
        }
    }

    @Override
    public String toString() {
        return "MenuItem{" +
                "mJumpUrl='" + jumpUrl + '\'' +
                ", mPicUrl='" + picUrl + '\'' +
                ", mTitle='" + title + '\'' +
                ", mUniqId='" + uniqId + '\'' +
                ", isNew=" + isNew +
                ", isShow=" + isShow +
                '}';
    }

    /**
     * 上报事件中的tab信息
     */
    public static class SimpleMenuItem {

        public int tabSource;
        public String iconName = "";

        /**
         * A null item gives tabSource 0 and an empty iconName instead of throwing.
         */
        public SimpleMenuItem(final MenuItem item) {
            if (item == null) return;
            this.tabSource = item.tabSource;
            this.iconName = item.title;
        }

        @Override
        public String toString() {
            return "SimpleMenuItem{" +
                    "tabSource=" + tabSource +
                    ", iconName='" + iconName + '\'' +
                    '}';
        }
    }
}
