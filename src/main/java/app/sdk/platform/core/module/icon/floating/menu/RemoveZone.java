/*
 * Remove zone view for the dragged floating icon: the constructor inflates its layout and finds
 * the icon and text, and overlaps tells whether a dragged view's on-screen box meets the remove
 * icon's box.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import app.report.SdkUtils;

//负责展示移动（点击）到页面中关闭icon弹出框的样式
public class RemoveZone extends RelativeLayout
{
    @ColorInt
    public int whiteColor, translucentWhite;
    public boolean highlighted = false;

    //拖拽悬浮框碰撞检测
    public Rect removeRect = new Rect();
    /**
     * Scratch buffer shared by both getLocationOnScreen calls in overlaps.
     */
    public int[] location = new int[2];

    public ImageView removeIcon;
    public TextView removeText;

    //删除区域和页面的碰撞检测
    public boolean overlaps(View who)
    {
        int iconW = who.getMeasuredWidth();
        int iconH = who.getMeasuredHeight();

        who.getLocationOnScreen(this.location);
        // The dragged view's position is copied out now because the next call overwrites location.
        int iconX = this.location[0];
        int iconY = this.location[1];

        removeIcon.getLocationOnScreen(this.location);
        this.removeRect.left = this.location[0];
        this.removeRect.top = this.location[1];
        // Bounds use measured sizes, so a view not yet measured contributes a width and height of
        // 0.
        this.removeRect.right = this.removeRect.left + this.removeIcon.getMeasuredWidth();
        this.removeRect.bottom = this.removeRect.top + this.removeIcon.getMeasuredHeight();

        // Rect.intersects is strict: boxes that only touch at an edge do not count. Example: icon
        // (100,100)-(150,150) and remove icon (140,120)-(180,160) overlap.
        return this.removeRect.intersects(iconX, iconY, iconX + iconW, iconY + iconH);
    }


    public RemoveZone(Context context)
    {
        super(context);
        //加载页面中关闭icon弹出框的xml文件
        LayoutInflater.from(context).
                inflate(SdkUtils.getLayoutId("com_tencent_ysdk_icon_floatmenu_bg"), this);

        this.removeIcon = this.findViewById(

            //获取中关闭icon弹出框的icon
SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_movetoremove_icon"));

        this.removeText = this.findViewById(
            //获取中关闭icon弹出框的text
SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_close_text"));

        // whiteColor is opaque white; translucentWhite is white with alpha A6, about 65% opaque.
        this.whiteColor = Color.parseColor("#FFFFFF");
        this.translucentWhite = Color.parseColor("#A6FFFFFF");
    }
}
