/*
 * Resolves an absolute directory path for SDK files. On API 29 and above it prefers the
 * app-specific external files directory, and otherwise falls back to internal storage or the
 * shared external storage root. Any exception yields an empty string.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.report.SdkUtils;
import app.report2.ReportHelper;

import java.io.File;

public class StorageUtils {
    public static String getSdkDir(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String dir = "";
            // Only API 29+ tries the app-specific external directory. On older versions dir stays
            // empty and control goes straight to the fallback.
            if (Build.VERSION.SDK_INT >= 29) {
                File file = context.getExternalFilesDir("/tencent" + File.separator + "YSDK");
                if (file != null) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    dir = file.getAbsolutePath();
                }
            }
            if (!TextUtils.isEmpty(dir)) {
                return dir;
            }
            // The fallback also runs on API 29+ when getExternalFilesDir returns null.
            String sdkDirFallback = getSdkDirFallback(context);
            if (TextUtils.isEmpty(sdkDirFallback)) {
                return "";
            }
            return sdkDirFallback;
        } catch (Exception e) {
            Logger2.error("FileUtils", e);
            ReportHelper.reportException(null, e);
            return "";
        }
    }

    public static String getSdkDirFallback(Context context) {
        if (!SdkUtils.isExternalStorageAvailable(context)) {
            // When external storage is unavailable, this internal path is returned without the
            // directory being created, unlike the external branch below.
            return context.getFilesDir().getAbsolutePath() + File.separator + "YSDK";
        }
        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "tencent" + File.separator + "YSDK");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
