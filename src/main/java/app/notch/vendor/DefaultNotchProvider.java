/*
 * Always reports no notch: the first call caches an empty NotchInfo, and every later call returns
 * that same instance.
 */
package app.notch.vendor;

import android.content.Context;

import app.notch.IconNotchHelper;
import app.notch.NotchInfo;

public class DefaultNotchProvider implements IconNotchHelper {

    public NotchInfo cachedInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (cachedInfo != null) {
            return cachedInfo;
        }

        cachedInfo = new NotchInfo();
        return cachedInfo;
    }
}
