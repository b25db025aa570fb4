/*
 * Flyme probe: hasNotch reads a static flag by reflection, and getNotchRect reads the system
 * fringe dimensions and centres them through computeNotchRect.
 */
package app.notch.vendor;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.Field;

public class FlymeNotchProvider extends BaseNotchProvider {

    @Override
    public Rect getNotchRect(Context context) {
        int height = 0;
        // getIdentifier returns 0 for a missing resource, so that size stays 0.
        int id = context.getResources().getIdentifier("fringe_height", "dimen", "android");
        if (id > 0) {
            height = context.getResources().getDimensionPixelSize(id);
        }
        int width = 0;
        id = context.getResources().getIdentifier("fringe_width", "dimen", "android");
        if (id > 0) {
            width = context.getResources().getDimensionPixelSize(id);
        }
        return computeNotchRect(context, width, height);
    }

    @Override
    public boolean hasNotch(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        boolean ret;
        // If this class or field is absent, the exception reaches getNotchInfo, which caches no
        // notch.
        Class clazz = Class.forName("flyme.config.FlymeFeature");
        Field field = clazz.getDeclaredField("IS_FRINGE_DEVICE");
        ret = (boolean) field.get(null);
        return ret;
    }
}
