/*
 * A single menu tab view. The constructor inflates the landscape or portrait layout into this
 * RelativeLayout and looks up its background layout, icon, label and red-point views by resource
 * name through SdkUtils. MenuItem.bindView and the click listener then change these public fields
 * directly.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.report.SdkUtils;

/**
 * <p>菜单面板中单个TAB格的View
 */
public class MenuItemView extends RelativeLayout {

    public RelativeLayout tabLayout;
    public ImageView icon;
    public TextView label;
    public View redPoint;

    public MenuItemView(Context context, boolean isLandscape) {
        super(context);

        // Passing this as the root attaches the inflated views as children, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(isLandscape
                ? SdkUtils.getLayoutId("com_tencent_ysdk_icon_item_view_landscape")
                : SdkUtils.getLayoutId("com_tencent_ysdk_icon_item_view_portrait"),
                this);

        tabLayout = (RelativeLayout) findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_float_window_tab_layout"));
        icon = (ImageView) findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_item_icon"));
        label = (TextView) findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_item_word"));
        redPoint = findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_item_red_point"));
    }
}
