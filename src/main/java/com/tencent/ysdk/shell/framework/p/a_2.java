package com.tencent.ysdk.shell.framework.p;

import android.content.Context;
import android.content.pm.PackageManager;

public class a_2 {
    /**
     * Returns context.getPackageManager() directly; a null context throws NullPointerException.
     */
    public static PackageManager a(Context context) {
        return context.getPackageManager();
    }
}
