/*
 * Huawei probe: both hooks reflectively load the same vendor utility class and call its static
 * methods, one for presence and one for an int array of sizes.
 */
package app.notch.vendor;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HuaweiNotchProvider extends BaseNotchProvider {

    @Override
    public Rect getNotchRect(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class clazz = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method method = clazz.getMethod("getNotchSize");
        // The methods are static, so the receiver passed to invoke is ignored; entries 0 and 1 are
        // taken as width and height.
        int[] data = (int[]) method.invoke(clazz);
        if (data == null) {
            // A null array yields a zero-size rect, which NotchInfo still marks as a notch.
            return computeNotchRect(context, 0, 0);
        } else {
            return computeNotchRect(context, data[0], data[1]);
        }
    }

    @Override
    public boolean hasNotch(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class clazz = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method method = clazz.getMethod("hasNotchInScreen");
        return (boolean) method.invoke(clazz);
    }
}
