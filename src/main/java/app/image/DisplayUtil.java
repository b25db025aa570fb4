/*
 * Static helpers for pixel sizes on Android: the screen size from the default display's metrics,
 * the laid-out window size from an Activity's decor view with a screen-size fallback, dp-to-pixel
 * rounding, and navigation bar detection. getNavigationBarHeight uses hasNavigationBar as its gate
 * and then reads the platform's dimen resource for the bar height. No state is kept between calls;
 * each call reads the current display, resources or view tree.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.report2.ReportHelper;

public class DisplayUtil {

    /**
     * Returns 0 when no bar is detected, when the platform resource is not found, or when any step
     * throws. The exception goes to ReportHelper.reportFailure with a null first argument, and
     * this catch also covers exceptions raised inside hasNavigationBar.
     */
    public static int getNavigationBarHeight(Activity activity) {
        int navigationBarHeight = 0;
        try {
            if (hasNavigationBar(activity)) {
                final String navigationBarHeightString = "navigation_bar_height";
                final String dimenString              = "dimen";
                final String androidString             = "android";

                // getIdentifier returns 0 when no such resource exists, which the check below
                // relies on.
                int resourceId = activity.getResources().getIdentifier(navigationBarHeightString, dimenString, androidString);
                if (resourceId > 0) {
                    navigationBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
                }
            }
        } catch (Exception e) {
            ReportHelper.reportFailure(null,e);
        }
        return navigationBarHeight;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Height as reported by Display.getMetrics, which can be smaller than the full size that
        // getRealMetrics reports.
        return dm.heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28; a plain cast would
        // truncate instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Returns 0 for a null activity, and also before the decor view has been laid out, because
     * View.getHeight is 0 until then.
     */
    public static int getDecorViewHeight(Activity activity) {
        if (activity != null) {
            return activity.getWindow().getDecorView().getHeight();
        }
        return 0;
    }

    public static int getDecorViewWidth(Activity activity) {
        if (activity != null) {
            return activity.getWindow().getDecorView().getWidth();
        }
        return 0;
    }

    /** The width of the context's window once laid out (an Activity's decor view), else the screen width. */
    public static int getWindowWidth(Context context) {
        // A non-Activity context, or an Activity whose decor view is still 0 wide, falls back to
        // the screen width. A call made before layout therefore never yields 0.
        int width = context instanceof Activity ? getDecorViewWidth((Activity) context) : 0;
        return width > 0 ? width : getScreenWidth(context);
    }

    /** The height of the context's window once laid out (an Activity's decor view), else the screen height. */
    public static int getWindowHeight(Context context) {
        int height = context instanceof Activity ? getDecorViewHeight((Activity) context) : 0;
        return height > 0 ? height : getScreenHeight(context);
    }

    /**
     * 判断是否有NavigationBar
     */
    public static boolean hasNavigationBar(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display d                    = windowManager.getDefaultDisplay();

        // 获取屏幕的真实大小
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // getRealMetrics gives the full display size including system decoration areas, while
        // getMetrics below gives the size available to the app; only the widths are compared.
        d.getRealMetrics(realDisplayMetrics);
        int realWidth  = realDisplayMetrics.widthPixels;

        // 获取屏幕显示的大小
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        // For example, a real width of 2400 and a display width of 2274 differ by 126 > 0, which
        // counts as a side bar. Equal widths make the result false whatever the view scan finds.
        int displayWidth  = displayMetrics.widthPixels;
        // 真实宽度大于显示宽度
        boolean hasSideBar = (realWidth - displayWidth) > 0;

        // 在 DecorView 的子视图中查找导航栏背景
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int childCount = decorView.getChildCount();
        boolean hasBar = false;
        // Only direct children of the decor view are scanned, looking for one whose resource entry
        // name is navigationBarBackground. Views with id -1 (View.NO_ID) are skipped because they
        // have no resource name to look up.
        for (int i = 0; i < childCount; i++) {
            View v = decorView.getChildAt(i);
            if (v != null && v.getId() != -1 && "navigationBarBackground".equals(activity.getResources().getResourceEntryName(v.getId()))) {
                hasBar = true;
                break;
            }
        }
        // Both signals are required: the named background view and a real width larger than the
        // display width.
        return hasBar && hasSideBar;
    }

}
