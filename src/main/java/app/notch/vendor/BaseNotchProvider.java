/*
 * Template for vendor probes: getNotchInfo asks the subclass hasNotch first and calls getNotchRect
 * only when it returns true. The first outcome, whether notch, no notch or failure, is kept in
 * cachedInfo and returned on later calls. Subclasses use computeNotchRect to place a reported
 * width and height on screen.
 */
package app.notch.vendor;

import android.content.Context;
import android.graphics.Rect;

import base.device.DeviceInfo2;
import app.image.DisplayUtil;
import app.notch.IconNotchHelper;
import app.notch.NotchInfo;
import app.storage.Logger2;

import java.lang.reflect.InvocationTargetException;

public abstract class BaseNotchProvider implements IconNotchHelper {

    /**
     * It is never cleared here, so a failed or empty probe is not retried on this instance.
     */
    public NotchInfo cachedInfo;

    public abstract Rect getNotchRect(Context context)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    public abstract boolean hasNotch(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (cachedInfo != null) {
            return cachedInfo;
        }

        try {
            NotchInfo localInfo;

            // 1 - has Notch?
            if (!hasNotch(context)) {
                localInfo = new NotchInfo();
            } else {
                // 2 - get Notch Rect
                Rect rect = getNotchRect(context);
                localInfo = new NotchInfo(rect);
            }

            cachedInfo = localInfo;
            return localInfo;
        } catch (Exception e) {
            Logger2.logError("AbstractCommonNotch", e);
            cachedInfo = new NotchInfo();
            return cachedInfo;
        }
    }

    public Rect computeNotchRect(Context context, int width, int height) {
        int orientation = DeviceInfo2.getOrientation(context);

        int screenWidth = DisplayUtil.getScreenWidth(context);
        int screenHeight = DisplayUtil.getScreenHeight(context);

        Rect rect = new Rect();

        // Example: screen width 1080, width 200, height 80 gives left 440, top 0, right 640,
        // bottom 80. Value 2 instead centres width along the left edge. Any other value returns an
        // all-zero Rect, which NotchInfo still marks as a notch.
        if (orientation == 1) {
            rect.left = (screenWidth - width) / 2;
            rect.top = 0;
            rect.right = rect.left + width;
            rect.bottom = height;
        } else if (orientation == 2) {
            rect.left = 0;
            rect.top = (screenHeight - width) / 2;
            rect.right = height;
            rect.bottom = rect.top + width;
        }
        return rect;
    }

}
