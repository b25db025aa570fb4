package app.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * The host app's name and version, read from the package manager.
 */
public class AppInfo {
    /** The host's package name once a caller has read it. */
    public static String cachedPackageName = "";

    /** The app's label, "" when it can't be read. */
    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's versionName, "" when it can't be read. */
    public static String getAppVersion(Context context) {
        // A null context or a package info that can't be read also ends in the empty string.
        PackageInfo info = context == null ? null : PackageUtil.getPackageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
