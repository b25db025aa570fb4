/*
 * OPPO probe: presence is a package manager system feature, and bounds are parsed from a system
 * property string instead of going through computeNotchRect.
 */
package app.notch.vendor;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import app.report.SdkUtils;
import base.device.DeviceInfo2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OppoNotchProvider extends BaseNotchProvider {
    @Override
    public Rect getNotchRect(Context context)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class clazz = Class.forName("android.os.SystemProperties");
        Method method = clazz.getMethod("get", String.class);
        String value = (String) method.invoke(null, "ro.oppo.screen.heteromorphism");
        // Returning null makes getNotchInfo build a no-notch info even though hasNotch was true.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // The pair before the colon supplies the left and top edges, and the pair after it
        // supplies the right and bottom edges. A value with no colon throws on data[1], and
        // getNotchInfo turns that into no notch.
        String[] data = value.split(":");

        String[] coordinates = data[0].split(",");
        String[] size = data[1].split(",");

        Rect rect = new Rect();
        int orientation = DeviceInfo2.getOrientation(context);
        if (orientation == 2) {
            rect.left = SdkUtils.parseIntOr(coordinates[0], 0);
            rect.top = SdkUtils.parseIntOr(coordinates[1], 0);
            rect.right = SdkUtils.parseIntOr(size[0], 0);
            rect.bottom = SdkUtils.parseIntOr(size[1], 0);
        } else if (orientation == 1) {
            // Example: value 10,20:30,40 gives edges 10, 20, 30, 40 for value 2, but here left 20,
            // top 10, right 40, bottom 30; other orientations give an all-zero Rect.
            rect.left = SdkUtils.parseIntOr(coordinates[1], 0);
            rect.top = SdkUtils.parseIntOr(coordinates[0], 0);
            rect.right = SdkUtils.parseIntOr(size[1], 0);
            rect.bottom = SdkUtils.parseIntOr(size[0], 0);
        }
        return rect;
    }

    @Override
    public boolean hasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
