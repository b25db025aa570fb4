/*
 * Vivo probe: presence comes from a reflective feature check, and bounds come from a fixed size
 * scaled by screen density.
 */
package app.notch.vendor;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VivoNotchProvider extends BaseNotchProvider {

    @Override
    public Rect getNotchRect(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // A fixed 100 by 27 density units is truncated to pixels: density 2.75 gives 275 by 74.
        int width = (int) (100 * density);
        int height = (int) (27 * density);
        return computeNotchRect(context, width, height);
    }

    @Override
    public boolean hasNotch(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class clazz = context.getClassLoader().loadClass("android.util.FtFeature");
        Method method = clazz.getMethod("isFeatureSupport", int.class);
        return (boolean) method.invoke(clazz, 0x00000020);
    }
}
