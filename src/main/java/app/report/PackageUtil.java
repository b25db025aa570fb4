package app.report;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Package manager look-ups.
 */
public class PackageUtil {

    /** The installed package's info, null when it is not installed. */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks for the basic info only; a missing package throws and comes back as
            // null.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
