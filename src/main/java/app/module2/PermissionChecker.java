/*
 * Reports integration problems through SdkUtils.showConfigError: one message for each of five
 * permissions the app manifest does not request, and one if the configured YSDK_URL is not one of
 * two accepted values. refreshModules calls it only in the test domain.
 */
package app.module2;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.report.SdkUtils;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.config.ConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionChecker extends BaseUtil {

    public static void checkPermissions() {
        String[] permissions = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE
        };

        try {
            PackageManager pm = SdkConfig.getInstance().getContext().getPackageManager();
            String packageName = SdkConfig.getInstance().getContext().getPackageName();
            PackageInfo info = pm.getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS);

            // requestedPermissions holds the permission names declared in the manifest. Wrapping
            // it as a list allows contains checks against each required name.
            List<String> permissionsList = Arrays.asList(info.requestedPermissions);
            for (int i = 0; i < permissions.length; ++i) {
                if (!permissionsList.contains(permissions[i])) {
                    //permissions need to be added to AndroidManifest.xml
                    SdkUtils.showConfigError("Missing Android Permission " + permissions[i]);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is reported once, and the URL check below still runs.
            e.printStackTrace();
            SdkUtils.showConfigError("Check Permission:PackageManager.NameNotFoundException");
        }

        // A missing setting reads as an empty string. That value matches neither accepted entry,
        // so it is reported.
        String ysdkUrl = ConfigManager.getString("YSDK_URL", "");
        List<String> urlList = new ArrayList<String>();
        urlList.add("https://sdk-test.example");
        urlList.add("https://sdk.example");
        if (!urlList.contains(ysdkUrl)) {
            SdkUtils.showConfigError("ysdkconf.ini: the YSDK_URL config is bad, u are usring:" + ysdkUrl);
        }
    }
}
