/*
 * Process-wide access point for stat reporting that hands events to a ReportChannel looked up
 * lazily from the module registry under the name "stat". Callers get the singleton from
 * getInstance, then report or read identifiers. Each call that needs the channel goes through
 * getStatProxy, so no set-up call is required first. When no such module is registered, report
 * returns false and getImei returns an empty string.
 */
package app.report2;

import app.module2.BaseModule;
import app.module2.ModuleRegistry;

import base.device.DeviceInfo2;
import app.report.SdkUtils;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;

import java.util.Map;

@YSDKSupportVersion("1.0.0")
public class StatManager {
    public static volatile StatManager instance;
    public ReportChannel statProxy;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static StatManager getInstance() {
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager();
                }
            }
        }

        return instance;
    }

    public static String getQimei() {
        String qimei = "";
        try {
            qimei = DeviceInfo2.getQimei();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qimei;
    }

    public String getImei() {
        String imei = "";
        ReportChannel proxy = getStatProxy();
        if (null != proxy) {
            imei = proxy.getReporterName();
        }

        if (!SdkUtils.isBlank(imei)) {
            return imei;
        }
        return "";
    }


    public boolean report(String classId, boolean success, long duration, long nicolInt64, Map<String, String> userParams,
                          Map<String, String> units, boolean logCloseIfEventFull){
        boolean ret = false;
        ReportChannel proxy = getStatProxy();
        if (null != proxy) {
            ret = proxy.reportBeaconEvent(classId, success, duration, nicolInt64, userParams, units, logCloseIfEventFull);
        }

        return ret;
    }

    public final ReportChannel getStatProxy() {
        if (statProxy != null) {
            return statProxy;
        }

        ModuleRegistry regist = ModuleRegistry.getInstance();
        if (null != regist) {
            // Caches only a match; when the module is absent or not a ReportChannel, the field
            // stays null and the lookup repeats on the next call.
            BaseModule tmpModule = regist.getModule("stat");
            if (tmpModule instanceof ReportChannel) {
                statProxy = (ReportChannel) tmpModule;
            }
        }
        return statProxy;
    }


}
