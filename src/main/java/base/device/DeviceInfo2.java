package base.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.SdkConfig;

import app.util.hex.FileNameUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Device facts the SDK sends with its requests and reports. The methods without a Context read
 * the SDK's application context.
 */
public class DeviceInfo2 {
    /** The OAID, when the host app has one. */
    public static String oaid = "";
    /** Cached CPU core count; 0 until first read. */
    public static int cpuCoreCount;
    /** Cached device id (getQimei); "" until found. */
    public static String qimei = "";
    /** Cached screen density; 0 until first read. */
    public static float density;
    /** Filled by collect(). */
    public static Map<String, String> info = new HashMap<>();

    /**
     * This may be null. Callers that take it either check for null or catch the exception.
     */
    private static Context appContext() {
        return SdkConfig.getInstance().getContext();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2); 0 without a context. */
    public static int getOrientation(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenOrientation(Context context) {
        return getOrientation(context);
    }

    /** The display's Surface.ROTATION_* value; 0 when it can't be read. */
    public static int getRotation(Context context) {
        try {
            // An Activity's own window manager is used when there is one. A null context or any
            // other failure ends in the catch and gives 0.
            WindowManager wm = context instanceof Activity ? ((Activity) context).getWindowManager()
                    : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay().getRotation();
        } catch (Exception e) {
            return 0;
        }
    }

    /** "width*height" in pixels, "" without a context. */
    public static String getResolution(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getAndroidId(Context context) {
        try {
            // ANDROID_ID can come back null, and a null context throws. Both give "".
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The Android id kept in a file on the app's external storage: the first call writes the
     * current id, later calls read the kept one. "" when external storage can't be used.
     */
    public static String getSdcardAndroidId(Context context) {
        try {
            // This is null when external storage is not available.
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                return "";
            }
            File file = new File(dir, "android_id");
            // Once the file exists, its content wins over the current Android id. The value stays
            // the same across calls even if that id changes.
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                try {
                    // A single read may return fewer bytes than the file holds, so only the first
                    // n bytes are decoded. An empty file gives "".
                    byte[] data = new byte[(int) file.length()];
                    int n = in.read(data);
                    return n <= 0 ? "" : new String(data, 0, n, "UTF-8");
                } finally {
                    in.close();
                }
            }
            String id = getAndroidId(context);
            // An empty id is never written, so a later call tries again instead of keeping ""
            // forever.
            if (!TextUtils.isEmpty(id)) {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(id.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            // The fresh id is returned even when nothing was written.
            return id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The IMEI when the app may read it, else "". */
    public static String getImei(Context context) {
        try {
            // Without the permission, "" is returned before TelephonyManager is touched.
            if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26 on; older versions use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // from Android 10 on only privileged apps may read it
            return "";
        }
    }

    public static String getImei() {
        return getImei(appContext());
    }

    /** The device id: the lower-case MD5 hex of the Android id, "" without one (kept once found). */
    public static String getQimei() {
        // Only a non-empty id stays cached, so an empty result is looked up again on the next
        // call.
        if (qimei.isEmpty()) {
            String androidId = appContext() == null ? "" : getAndroidId(appContext());
            // The MD5 hex is always 32 characters, which is what getQimei36 requires.
            qimei = TextUtils.isEmpty(androidId) ? "" : FileNameUtil.md5(androidId);
        }
        return qimei;
    }

    /** The device id in the 36-character 8-4-4-4-12 form, "" without one. */
    public static String getQimei36() {
        String id = getQimei();
        // Any length other than 32, "" included, gives "". For example,
        // "0123456789abcdef0123456789abcdef" becomes "01234567-89ab-cdef-0123-456789abcdef".
        if (id.length() != 32) {
            return "";
        }
        return id.substring(0, 8) + "-" + id.substring(8, 12) + "-" + id.substring(12, 16) + "-"
                + id.substring(16, 20) + "-" + id.substring(20);
    }

    public static String getDeviceId() {
        return getQimei();
    }

    /** The hex key of the device (its Android id) that the SDK's local encryption uses. */
    public static String getKey(Context context) {
        return context == null ? "" : getAndroidId(context);
    }

    public static String getDefaultKey() {
        return getKey(appContext());
    }

    /** The device part of a report: "model=..&os=..&apilevel=..&resolution=..". */
    public static String buildDeviceInfoParam(Context context) {
        return "model=" + getModel() + "&os=" + Build.VERSION.RELEASE + "&apilevel=" + Build.VERSION.SDK_INT
                + "&resolution=" + getResolution(context);
    }

    /** Fills info with the device's brand, model, OS version and API level. */
    public static void collect() {
        // Repeated calls overwrite the same four keys in the shared map. Other keys are left as
        // they are.
        info.put("brand", getBrand());
        info.put("model", getModel());
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("api_level", String.valueOf(Build.VERSION.SDK_INT));
    }
}
