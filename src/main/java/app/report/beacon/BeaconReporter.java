/*
 * Starts the beacon service on init with the SDK config's context and app key, then forwards each
 * event to it after folding the two parameter maps into one; the device id serves as the reporter
 * name.
 */
package app.report.beacon;

import app.module2.BaseModule;
import app.report2.ReportChannel;
import app.storage.Logger2;
import base.device.DeviceInfo2;

import com.tencent.ydkbeacon.BeaconService;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.tips.IntegrationTips;

import java.util.HashMap;
import java.util.Map;

/**
 * The "stat" module: hands the events that StatManager reports to the beacon service.
 */
public class BeaconReporter extends BaseModule implements ReportChannel {
    public static final String TAG = "YSDK_STAT";

    public BeaconReporter() {
        // The name "stat" is what marks this module as the channel for events.
        this.moduleName = "stat";
    }

    @Override
    public void init() {
        IntegrationTips.logBeaconNoAppKeyTips();
        BeaconService.getInstance().start(SdkConfig.getInstance().getContext(), SdkConfig.getInstance().getAppKey());
    }

    /** The name its callers send as the device's id (imei, deviceid): this device's id. */
    @Override
    public String getReporterName() {
        return DeviceInfo2.getDeviceId();
    }

    @Override
    public boolean reportBeaconEvent(String classId, boolean success, long duration, long nicolInt64,
                                     Map<String, String> userParams, Map<String, String> units,
                                     boolean logCloseIfEventFull) {
        Map<String, String> params = new HashMap<>();
        if (userParams != null) {
            // Null maps are skipped; units go in after userParams, so a key present in both keeps
            // the units value.
            params.putAll(userParams);
        }
        if (units != null) {
            params.putAll(units);
        }
        boolean sent = BeaconService.getInstance().report(classId, success, duration, nicolInt64, params);
        // A refused event is only warned about when the caller asks; the result goes back either
        // way.
        if (!sent && logCloseIfEventFull) {
            Logger2.warn(TAG, "beacon refused event " + classId);
        }
        return sent;
    }
}
