/*
 * Maps an activity's declared screen orientation onto three coarse modes, each with a numeric code
 * and a name that can serve as a directory name. fromActivityInfo checks the landscape family
 * first, then the portrait family, and falls back to SENSOR.
 */
package com.tencent.ysdk.shell.framework.orientation;

import android.content.pm.ActivityInfo;

public enum ScreenOrientation {

    SENSOR(0),

    PORTRAIT(1),

    LANDSCAPE(2);

    /**
     * Numeric code set by the constructor: 0, 1 or 2 in declaration order.
     */
    public int value = 0;

    ScreenOrientation(int value) {
        this.value = value;
    }

    private static boolean isLandscape(ActivityInfo activityInfo) {

        return (activityInfo != null &&
                (activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        || activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        || activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE));
    }

    private static boolean isPortrait(ActivityInfo activityInfo) {

        return (activityInfo != null &&
                (activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        || activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        || activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        || activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT));
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns the constant name unchanged, e.g. "PORTRAIT", so renaming a constant changes the
     * directory name.
     */
    public String getDirName() {
        return name();
    }

    /**
     * A null ActivityInfo, or any orientation outside both families (such as unspecified or full
     * sensor), yields SENSOR; e.g. SCREEN_ORIENTATION_REVERSE_LANDSCAPE gives LANDSCAPE.
     */
    public static ScreenOrientation fromActivityInfo(ActivityInfo aInfo) {
        return isLandscape(aInfo) ? LANDSCAPE
                : isPortrait(aInfo) ? PORTRAIT
                        : SENSOR;
    }

}
