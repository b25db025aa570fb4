/*
 * Builds and sends the cloud settings request for a scene and handles its answer. For scene 0,
 * pullSettings fills SettingsRequestParams with app, device, OS and network data plus the YSDK
 * native library MD5 from computeSoMd5, then decides whether to run a WakeupTask. For scene 1 it
 * carries the logged-in account and is skipped when the login record's flag is not 0. Any other
 * scene does nothing. Each request gets a SettingsResponseHandler that saves a non-blank config
 * into ConfigManager and reports the result. Each sent request reports a switch request event, and
 * each response reports a switch receive event.
 */
package ysdk.cloud.settings;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import base.device.DeviceInfo2;
import base.device.NetworkInfo;
import app.report.PackageUtil;
import app.report.SdkUtils;
import app.storage.Logger2;
import app.util.hex.FileNameUtil;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.http.HttpCallback;
import com.tencent.ysdk.shell.framework.http.HttpManager;

import dalvik.system.PathClassLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.sdk.config.update.SettingsRequestParams;
import app.sdk.config.update.UpdateConfRequest;
import app.sdk.config.update.UpdateConfResponse;
import app.wakeup.WakeupHolder;
import app.wakeup.WakeupTask;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.report2.StatManager;
import app.user.LoginListener;
import app.user.LoginManager;

/**
 * @info 功能：获取config
 */
public class CloudSettingsRequester {
    /**
     * Created lazily by getInstance. The constructor reads java.library.path once, so later
     * changes to that property are not seen.
     */
    public static volatile CloudSettingsRequester instance = null;

    /**
     * Entries of java.library.path, each ending in "/" so a library file name can be appended
     * directly; null when the property is unset.
     */
    public final String[] libraryPaths;

    public CloudSettingsRequester() {
        String sysLibraryPaths = System.getProperty("java.library.path");
        if (sysLibraryPaths == null) {
            libraryPaths = null;
        } else {
            // Example: "/system/lib:/vendor/lib/" gives "/system/lib/" and "/vendor/lib/", and an
            // empty property gives the single entry "/".
            libraryPaths = sysLibraryPaths.split(":");
            for (int index = 0; index < libraryPaths.length; ++index) {
                if (!libraryPaths[index].endsWith("/")) {
                    libraryPaths[index] = libraryPaths[index] + "/";
                }
            }
        }
    }

    public static CloudSettingsRequester getInstance() {
        if (instance == null) {
            synchronized (CloudSettingsRequester.class) {
                if (instance == null) {
                    instance = new CloudSettingsRequester();
                }
            }
        }
        return instance;
    }

    public void pullSettings(int scene) {
        Logger2.info("YSDK Settings", "pullCloudSettings：" + scene);
        SettingsRequestParams params;
        switch (scene) {
            case 0:
                params = new SettingsRequestParams();
                params.scene = 0;
                params.appId = SdkConfig.getInstance().getAppId();
                // Hashing the library file runs on the calling thread, before the request is sent.
                params.soMd5 = computeSoMd5();
                params.channel = SdkConfig.getInstance().getChannel();
                params.productModel = DeviceInfo2.getDeviceModel();
                StatManager.getQimei();
                DeviceInfo2.collect();
                Map<String, String> deviceInfo = DeviceInfo2.info;
                params.os = String.valueOf(1);
                params.osVersion = android.os.Build.VERSION.RELEASE;
                params.appVersionName = SdkConfig.getInstance().getAppVersion();
                params.appName = SdkConfig.getInstance().getAppName();
                params.appKey = SdkConfig.getInstance().getAppKey();
                params.apn = NetworkInfo.getNetworkType(SdkConfig.getInstance().getContext());

                SettingsResponseHandler callback = new SettingsResponseHandler(params);
                // The handler keeps params so the response can be stored and reported under this
                // request's scene and user.
                UpdateConfRequest request = new UpdateConfRequest(params, callback);
                HttpManager.getInstance().send(request);

                // 拉配置之后，执行唤醒业务逻辑
                Logger2.info("YSDK Settings", "pullCloudSettingsAfterStart");

                // Wakeup runs only when YSDK_WAKE_SWITCH is exactly 1; the default 0 leaves it
                // off.
                boolean wakeSwitch = ConfigManager.getInt("YSDK_WAKE_SWITCH", 0) == 1;
                int wakeTimes = ConfigManager.getInt("YSDK_WAKE_TIMES", 3);
                int retryTimes = ConfigManager.getInt("YSDK_WAKE_RETRY_TIMES", 3);
                long minYybVersion = Long.MAX_VALUE;
                // With the default Long.MAX_VALUE, practically no installed version passes the
                // check below unless the config sets a minimum. A blank or unparsable value also
                // keeps MAX_VALUE.
                String minYybVersionStr = ConfigManager.getString("YSDK_WAKE_YYB_MIN_VER", Long.toString(Long.MAX_VALUE));
                if (!SdkUtils.isBlank(minYybVersionStr)) {
                    try {
                        minYybVersion = Long.parseLong(minYybVersionStr);
                    } catch (Exception e) {
                    }
                }
                // Last wake time and count come from shared preferences and are written back below
                // only when a wake is started.
                long lastWakeTimeStamp = (long) SdkUtils.getSpValue("KEY_LAST_WAKE_TIME_STAMP", 0L);
                int lastWakeCount = (int) SdkUtils.getSpValue("KEY_LAST_WAKE_COUNT", 0);
                PackageInfo yybPackageInfo = PackageUtil.getPackageInfo(SdkConfig.getInstance().getContext(), "com.tencent.android.qqdownloader");
                // WakeupHolder is created once and supplies the executor that the WakeupTask is
                // queued on.
                if (WakeupHolder.instance == null) {
                    synchronized (WakeupHolder.class) {
                        if (WakeupHolder.instance == null) {
                            WakeupHolder.instance = new WakeupHolder();
                        }
                    }
                }
                WakeupHolder wakeupHolder = WakeupHolder.instance;
                Logger2.info("YSDK WakeUp", "wakeUp");
                Logger2.info("YSDK WakeUp parameter", "needWakeUp");
                boolean needWakeUp;
                if (!wakeSwitch) {
                    Logger2.info("YSDK WakeUp parameter", "wakeup switch close");
                    needWakeUp = false;
                } else if (yybPackageInfo == null) {
                    Logger2.info("YSDK WakeUp parameter", "my app not install");
                    needWakeUp = false;
                } else {
                    long yybVersionCode;
                    // API level 28 and later expose the full long version code; older levels use
                    // the int versionCode field.
                    if (Build.VERSION.SDK_INT >= 28) {
                        yybVersionCode = yybPackageInfo.getLongVersionCode();
                    } else {
                        yybVersionCode = yybPackageInfo.versionCode;
                    }
                    if (yybVersionCode >= minYybVersion) {
                        // 上次唤醒是否在今天
                        boolean wokenToday;
                        // Days are compared by year and day of year in the device's default time
                        // zone. A stored 0 means there was no earlier wake.
                        if (lastWakeTimeStamp > 0L) {
                            Calendar lastWake = Calendar.getInstance();
                            lastWake.setTime(new Date(lastWakeTimeStamp));
                            Calendar now = Calendar.getInstance();
                            now.setTime(new Date(System.currentTimeMillis()));
                            wokenToday = lastWake.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                                    && lastWake.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
                        } else {
                            wokenToday = false;
                        }
                        // Example with YSDK_WAKE_TIMES 3: a wake earlier today with stored count 2
                        // gives true, and count 3 gives false. A last wake on any other day always
                        // gives true.
                        needWakeUp = !wokenToday || lastWakeCount < wakeTimes;
                    } else {
                        Logger2.info("YSDK WakeUp parameter", "my app version " + yybVersionCode + " , min version " + minYybVersion);
                        needWakeUp = false;
                    }
                }
                if (needWakeUp) {
                    // The incremented count is stored together with the current time, then the
                    // task is queued with retryTimes from YSDK_WAKE_RETRY_TIMES.
                    lastWakeCount++;
                    Logger2.info("YSDK WakeUp", "update wakeUp info " + lastWakeCount);
                    SdkUtils.putSharedPreference("KEY_LAST_WAKE_TIME_STAMP", System.currentTimeMillis());
                    SdkUtils.putSharedPreference("KEY_LAST_WAKE_COUNT", lastWakeCount);
                    Logger2.info("YSDK WakeUp", "wakeUpInner");
                    wakeupHolder.executor.execute(new WakeupTask(retryTimes));
                }

                // Reported whether or not a wake was started.
                reportSwitchRequest();
                break;
            case 1:
                params = new SettingsRequestParams();
                params.scene = 1;
                params.appId = SdkConfig.getInstance().getAppId();
                // The login record decides the account. A flag other than 0 ends the pull with no
                // request and no report.
                UserLoginRet loginRecord = LoginManager.getInstance().getLoginRecord();

                if (loginRecord.flag != 0) {
                    break;
                }
                params.openId = loginRecord.open_id;
                params.platform = loginRecord.platform;
                params.regChannel = loginRecord.getRegChannel();

                SettingsResponseHandler callback1 = new SettingsResponseHandler(params);
                UpdateConfRequest request1 = new UpdateConfRequest(params, callback1);
                HttpManager.getInstance().send(request1);

                reportSwitchRequest();
                break;
        }
    }

    /**
     * Looks for the YSDK library in nativeLibraryDir, then through the activity's class loader,
     * then on java.library.path. Returns the MD5 (hex) of the file; a missing, empty or unreadable
     * file gives "".
     */
    public String computeSoMd5() {
        String md5 = "";
        Logger2.info("YSDK Settings", "getSoMd5");
        String YSDKSoPath = null;
        // Any failure reading nativeLibraryDir leaves the path null, which sends the lookup to the
        // activity's class loader.
        try {
            YSDKSoPath = SdkConfig.getInstance().getContext()
                    .getApplicationInfo().nativeLibraryDir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        File sofile = null;
        if (YSDKSoPath != null && !YSDKSoPath.equals("")) {
            // mapLibraryName turns "YSDK" into the platform file name, such as "libYSDK.so" on
            // Android.
            sofile = new File(YSDKSoPath + "/" + System.mapLibraryName("YSDK"));
        } else {
            // The activity's class loader is cast to PathClassLoader to call findLibrary, so this
            // branch needs getActivity to be set and its loader to be of that type.
            PathClassLoader loader = (PathClassLoader) SdkConfig.getInstance().getActivity().getClassLoader();
            YSDKSoPath = loader.findLibrary("YSDK");
            sofile = new File(YSDKSoPath);
        }

        Logger2.logBool("YSDK Settings", sofile.exists());
        // The java.library.path entries are tried only when the first file is missing, in order,
        // stopping at the first that exists. If none exists, sofile stays the missing file and md5
        // stays empty.
        if (!sofile.exists()) {
            // 另一种方式取so包的路径
            String path = System.mapLibraryName("YSDK");
            Logger2.info("YSDK Settings", path.toString());
            List<String> libPaths = new ArrayList<String>();
            if (libraryPaths != null) {
                for (String libraryPath : libraryPaths) {
                    String totalPath = libraryPath + path;
                    libPaths.add(totalPath);
                    if (new File(totalPath).exists()) {
                        sofile = new File(totalPath);
                        break;
                    }
                }
            }
        }

        Logger2.info("YSDK Settings", sofile.toString());
        if (sofile.exists()) {
            // A zero-length file is not hashed, so it returns the same "" as a missing one.
            if (sofile.exists() && sofile.length() > 0) {
                BufferedInputStream bis = null;
                // FileNotFoundException and OutOfMemoryError are caught and leave md5 as "". The
                // stream is closed in every case.
                try {
                    bis = new BufferedInputStream(new FileInputStream(sofile));
                    md5 = FileNameUtil.md5(bis);
                } catch (FileNotFoundException e) {
                } catch (OutOfMemoryError error) {
                } finally {
                    SdkUtils.closeQuietly(bis);
                }
            }
        }
        Logger2.info("YSDK Settings", md5);
        return md5;
    }

    public class SettingsResponseHandler implements HttpCallback {

        /**
         * The request's params, read back in onResponse for the user passed to ConfigManager and
         * for the scene in the report.
         */
        public SettingsRequestParams params = null;

        public SettingsResponseHandler(SettingsRequestParams args) {
            params = args;
        }

        @Override
        public void onResponse(Object response) {
            // The cast needs the HTTP layer to deliver an UpdateConfResponse for an
            // UpdateConfRequest.
            UpdateConfResponse result = (UpdateConfResponse) response;
            Logger2.debug(result.toString());
            if (result.ret == 0) {
                if (!SdkUtils.isBlank(result.sdkConfig)) {
                    Logger2.info("YSDK Settings", "parse config");
                    // The user is set before saveConfig, so the saved config goes with the
                    // request's platform and open id. Scene 0 never sets those two fields.
                    ConfigManager.getInstance().setUser(params.platform, params.openId);
                    ConfigManager.getInstance().saveConfig(result.sdkConfig);
                }
            }

            {
                // A YSDK_CLOUD event is reported for every response, success or not, carrying the
                // request's scene.
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("scene", String.valueOf(params.scene));
                UserLoginRet loginRecord = LoginManager.getInstance().getLoginRecord();
                int platform, retCode;
                String openId;
                long time;
                // The current login record supplies platform and open id when its flag is 0.
                // Otherwise the request's platform and an empty open id are used.
                if (loginRecord.flag == 0) {
                    platform = loginRecord.platform;
                    openId = loginRecord.open_id;
                    time = System.currentTimeMillis();
                } else {
                    String loginId = "";
                    platform = params.platform;
                    openId = loginId;
                    time = System.currentTimeMillis();
                }
                retCode = result.ret;
                ReportHelper.reportEvent("YSDK_CLOUD", retCode, result.msg, platform, openId, eventMap, time, false);
            }

            // A second, stat-style report of the same response follows.
            reportSwitchRespones(result);
        }
    }

    /**
     * Fills a fresh UserLoginRet through fillLoginRecord, so the event carries the current
     * account's platform and open id.
     */
    public final void reportSwitchRequest() {
        UserLoginRet loginRet = new UserLoginRet();
        LoginManager.getInstance().fillLoginRecord(loginRet);
        ReportHelper.reportStatEvent("YSDK_Switch_Request", 0, "pull switch request", loginRet.platform, loginRet.open_id, null, System.currentTimeMillis(), true, StatEventType.Default, "");
    }

    /**
     * Success (ret 0) reports code 0 and request_status 0, plus the raw config and
     * YSDK_ICON_SWITCH as "1" or "0" when the config string is non-empty. Any other ret reports
     * code -1 with the server's ret in request_status.
     */
    private void reportSwitchRespones(UpdateConfResponse response) {
        StatEventType statEventType = StatEventType.Default;
        UserLoginRet loginRet = new UserLoginRet();
        LoginManager.getInstance().fillLoginRecord(loginRet);
        Map<String, String> eventMap = new HashMap<>();
        int retCode;
        String msg;
        if (response.ret == 0) {
            retCode = 0;
            msg = "pull switch response succ";
            eventMap.put("request_status", String.valueOf(0));
            String configInfo = response.sdkConfig;
            if (!TextUtils.isEmpty(configInfo)) {
                try {
                    Logger2.info("YSDK Settings", "configInfo = " + configInfo);
                    eventMap.put("switch_status", configInfo);
                    eventMap.put("icon_switch_status", ConfigManager.getBoolean("YSDK_ICON_SWITCH", false) ? "1" : "0");
                } catch (Exception e) {
                    Logger2.error("YSDK Settings", e.getLocalizedMessage());
                }
            }
        } else {
            retCode = -1;
            msg = "pull switch response fail";
            eventMap.put("request_status", String.valueOf(response.ret));
        }
        ReportHelper.reportStatEvent("YSDK_Switch_Receive", retCode, msg, loginRet.platform, loginRet.open_id, eventMap, System.currentTimeMillis(), true, statEventType, "");
    }

    /**
     * Pulls scene 1 only for ret 0 and flag 0. Not registered: CloudSettingsLoader's listener pulls
     * scene 1 after a login, once.
     */
    public class SettingsLoginListener implements LoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet loginRet) {
            switch (loginRet.ret) {
                case 0:
                    // 登陆成功时
                    if (loginRet.flag == 0) {
                        // 账号登录成功时，就以账号信息拉云控
                        pullSettings(1);
                    }
                    break;
            }
        }
    }

}
