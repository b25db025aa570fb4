/*
 * MIUI probe: presence comes from a system property read through SystemProperties by reflection,
 * and size comes from the system notch_width and notch_height dimensions.
 */
package app.notch.vendor;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MiuiNotchProvider extends BaseNotchProvider {

    @Override
    public Rect getNotchRect(Context context) {
        int width = 0;
        // A missing dimension resource gives id 0 and leaves that size at 0.
        int id = context.getResources().getIdentifier("notch_width", "dimen", "android");
        if (id > 0) {
            width = context.getResources().getDimensionPixelSize(id);
        }
        int height = 0;
        id = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (id > 0) {
            height = context.getResources().getDimensionPixelSize(id);
        }
        return computeNotchRect(context, width, height);
    }

    @Override
    public boolean hasNotch(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class clazz = context.getClassLoader().loadClass("android.os.SystemProperties");
        Method method = clazz.getMethod("getInt", String.class, int.class);
        // The default 0 covers an unset property; only a value of exactly 1 counts as a notch.
        return (int) method.invoke(clazz, "ro.miui.notch", 0) == 1;
    }
}
