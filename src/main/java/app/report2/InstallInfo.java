package app.report2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/**
 * The game's install facts sent with every event as "ysdk_extend_info" (built once, cached in
 * installInfo).
 */
public class InstallInfo {
    public static String installInfo = "";

    public static void addApkInstallInfo(JSONObject json) throws Exception {
        Context context = StatParams.getContext();
        PackageManager pm = context.getPackageManager();
        // Throws when the package info can't be read; the caller gets that exception.
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
        json.put("first_install_time", info.firstInstallTime);
        json.put("last_update_time", info.lastUpdateTime);
        // The installer can be null, as for side-loaded installs, and JSONObject.put with null
        // removes the key.
        json.put("installer", pm.getInstallerPackageName(context.getPackageName()));
    }
}
