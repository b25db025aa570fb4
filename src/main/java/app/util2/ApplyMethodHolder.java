/*
 * Looks up SharedPreferences.Editor.apply by reflection once, at class load; applyMethod stays
 * null if that lookup throws NoSuchMethodException.
 */
package app.util2;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class ApplyMethodHolder {

    public static final Method applyMethod;

    static {
        Method m = null;
        try {
            m = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException ex) {
            // 不支持 apply 时保持为 null
        }
        applyMethod = m;
    }
}
