/*
 * Keeps a floating icon's proposed position clear of the screen notch. clampLocation asks the
 * subclass's getNotchHelper for notch data. It returns false without touching the point when there
 * is no helper, no notch, or a null target or point. Otherwise it rewrites touchBounds, clamps
 * outputPoint in place and returns true. Landscape adjusts only X and portrait only Y. A
 * DefaultIconViewInterceptor that is not fixed dodges the notch only when the icon overlaps it on
 * the other axis; every other case keeps a notch-sized margin.
 */
package ui.icon.intercept;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import app.floating.icon.FloatingIcon;
import base.device.DeviceInfo2;
import app.notch.IconNotchHelper;
import app.notch.NotchInfo;
import app.image.DisplayUtil;
import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.SdkConfig;

public abstract class AbstractIconViewInterceptor implements IconViewInterceptor {

    private static final String TAG = "AbstractIconViewInterceptor";

    public SdkConfig host;

    /**
     * 拦截区域记录
     */
    public Rect touchBounds = new Rect();

    public AbstractIconViewInterceptor(@NonNull SdkConfig host) {
        this.host = host;
    }


    @Override
    public Rect getRect() {
        // Returns the live touchBounds object, so callers see whatever the latest clampLocation
        // call that reached an orientation branch wrote into it.
        return touchBounds;
    }

    /**
     * 获取刘海屏适配器
     */
    public abstract IconNotchHelper getNotchHelper();

    @Override
    public boolean clampLocation(View target, Point outputPoint, boolean fixed) {


        String innerRanges;
        IconNotchHelper iNotch = getNotchHelper();

        if (null == iNotch) {
            Logger2.warn(AbstractIconViewInterceptor.class.getSimpleName(), "iNotch null");
            return false;
        }

        // The notch lookup runs before the target and point checks, so on a device without a
        // notch, null arguments still yield false and log no warning.
        NotchInfo notchInfo = iNotch.getNotchInfo(host.d());

        if (!notchInfo.hasNotch) {
            return false;
        }

        if (null == target) {
            innerRanges = "target null";
            Logger2.warn(AbstractIconViewInterceptor.class.getSimpleName(), innerRanges);
            return false;
        }

        if (null == outputPoint) {
            innerRanges = "location null";
            Logger2.warn(AbstractIconViewInterceptor.class.getSimpleName(), innerRanges);
            return false;
        }

        // Orientations other than landscape and portrait skip both branches: touchBounds and the
        // point stay unchanged, yet the method still returns true.
        int ori = DeviceInfo2.getOrientation(host.d());

        Rect R = notchInfo.rect;
        int W = DisplayUtil.getScreenWidth(host.d());
        int H = DisplayUtil.getScreenHeight(host.d());
        Logger2.debug(TAG, "ori = " + ori);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // The notch's horizontal extent serves as the landscape margin; for a notch rect from
            // x 0 to 80 on a 2340-wide screen, touchBounds spans x 0 to 2260.
            int width = R.right - R.left;
            touchBounds.left = 0;
            touchBounds.top = 0;
            touchBounds.right = W - width;
            touchBounds.bottom = H;

            if (this instanceof DefaultIconViewInterceptor && !fixed) {
                // A notch rect starting at x 0 sits on the left edge. While the icon overlaps it
                // vertically, x is raised to at least the notch width (x 30 becomes 80 for width
                // 80). X values already past the notch are only capped so the icon's right edge
                // stays on screen.
                if (R.left == 0) {
                    if (isOverlappingVertically(outputPoint, R, target)) {
                        if (outputPoint.x >= width) {
                            if (outputPoint.x > W - target.getWidth()) {
                                outputPoint.x = W - target.getWidth();
                            }
                            return true;
                        }
                        outputPoint.x = width;
                        return true;
                    } else {
                        if (outputPoint.x > W - target.getWidth()) {
                            outputPoint.x = W - target.getWidth();
                        }
                        return true;
                    }
                } else {
                    // Otherwise the icon must stay left of the notch while overlapping it: x is
                    // capped at R.left minus the icon width (2260 - 120 = 2140) and then floored
                    // at 0.
                    if (isOverlappingVertically(outputPoint, R, target)) {
                        if (outputPoint.x > R.left - target.getWidth()) {
                            outputPoint.x = R.left - target.getWidth();
                            return true;
                        } else {
                            if (outputPoint.x > 0) {
                                return true;
                            }
                            outputPoint.x = 0;
                            return true;
                        }
                    } else {
                        if (outputPoint.x > 0) {
                            return true;
                        }
                        outputPoint.x = 0;
                        return true;
                    }
                }
            } else {
                {
                    // Fixed icons and non-default interceptors keep a notch-width margin on both
                    // sides: with width 80, W 2340 and a 120-wide icon, x is held within 80..2140.
                    Logger2.debug(TAG, "modifyLocationX width = " + width);
                    if (outputPoint.x <= width) {
                        outputPoint.x = width;
                    } else if (outputPoint.x > W - width - target.getWidth()) {
                        outputPoint.x = W - width - target.getWidth();
                    }
                }
            }
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            touchBounds.left = 0;
            touchBounds.top = 0;
            touchBounds.right = W;
            touchBounds.bottom = H - (R.bottom - R.top);
            if (this instanceof DefaultIconViewInterceptor && !fixed) {

                {

                    int w = target.getMeasuredWidth();
                    if (target instanceof FloatingIcon) {
                        w = ((FloatingIcon) target).getViewWidth();
                    }
                    // True when the icon's horizontal span overlaps the notch's x range, using the
                    // FloatingIcon's own width when available; when it doesn't overlap, only the
                    // bottom is clamped and clampY's notch-height top margin is skipped.
                    boolean needIgnoreYCalculate = (outputPoint.x > R.left - w) && (outputPoint.x < R.right);
                    if (!needIgnoreYCalculate) {
                        if (outputPoint.y > H - target.getHeight()) {
                            outputPoint.y = H - target.getHeight();
                        }
                        return true;
                    }
                }
            }
            clampY(H, target, outputPoint, (R.bottom - R.top));
        }
        return true;
    }

    /**
     * Holds y within topMinOffset..H minus the view height; with offset 90, H 2340 and a 120-tall
     * view, y 40 becomes 90 and y 2300 becomes 2220.
     */
    public final void clampY(int H, View target, Point outputPoint, int topMinOffset) {
        if (outputPoint.y <= topMinOffset) {
            outputPoint.y = topMinOffset;
        } else if (outputPoint.y > H - target.getHeight()) {
            outputPoint.y = H - target.getHeight();
        }
    }


    public final boolean isOverlappingVertically(Point outputPoint, Rect notchRect, View target) {
        int w = target.getMeasuredHeight();
        if (target instanceof FloatingIcon) {
            w = ((FloatingIcon) target).getViewHeight();
        }
        // The local named w holds a height; because the comparisons are strict, an icon whose
        // bottom edge exactly meets the notch top, or whose top meets the notch bottom, does not
        // count as overlapping.
        boolean needIgnoreYCalculate = (outputPoint.y > notchRect.top - w) && (outputPoint.y < notchRect.bottom);
        return needIgnoreYCalculate;
    }
}
