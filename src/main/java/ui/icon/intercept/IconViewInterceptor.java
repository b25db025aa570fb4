package ui.icon.intercept;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * Contract for keeping a floating icon clear of a screen notch; implementations may rewrite the
 * passed point in place.
 */
public interface IconViewInterceptor {
    /**
     * 获取当前的拦截生效区域
     */
    Rect getRect();

    /**
     * 在屏幕特征区域重新计算布局参数
     *
     * @param target      需要重新计算的目标view
     * @param outputPoint 目标view的重新计算出的坐标
     * @param fixed       是否固定，固定时不放开X轴的自由移动
     * @return 当前是否拦截成功
     */
    boolean clampLocation(View target, Point outputPoint, boolean fixed);
}
