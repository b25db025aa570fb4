/*
 * Opens a Counter over the app's SharedPreferences file of the given name, in private mode 0.
 */
package com.tencent.ysdk.shell.framework.prefs;

import com.tencent.ysdk.shell.framework.SdkConfig;

public class CounterFactory {
    public static Counter openCounter(String name) {
        return new PrefsCounter(SdkConfig.getInstance().getContext().getSharedPreferences(name, 0));
    }
}
