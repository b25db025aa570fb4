/*
 * Loads the native hades library at most once per process and routes the reports it raises into
 * the event reporter. The constructor takes a separate path: it starts HadesLibraryLoader, which
 * fetches an encrypted file, decrypts it and hands it to HadesManager. If the native load fails,
 * an error is logged and a long toast saying the library file is missing is posted through
 * EventBus.
 */
package sdk.hades;

import android.os.Build;
import android.widget.Toast;

import base.device.DeviceInfo2;
import sdk.hades.loader.HadesLibraryLoader;

import app.report2.ReportHelper;
import app.util.TextHelper;
import app.storage.Logger2;
import app.thread.EventBus;
import app.user.LoginManager;

import com.tencent.ysdk.hadeslib.HadesListener;
import com.tencent.ysdk.hadeslib.HadesManager;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.HashMap;

public final class HadesInitializer {
    public static HadesInitializer instance;
    public static boolean initialized;

    public static final void loadHadesLibrary() {
        if (initialized) {
            return;
        }

        // The flag is set before the load is tried, so after a failure later calls return at once
        // and never retry.
        initialized = true;
        try {
            SdkConfig.getInstance().loadLibrary("libhadeslib.so");
            HadesManager.getInstance().setHadesListener(new HadesListener() {
                @Override
                public void doReport(final String retDetail, String fullurl) {
                    // Each report carries the URL and detail from the library, plus OS level,
                    // device model and brand. It is tagged with the current login platform, open
                    // id and time.
                    HashMap eventMap = TextHelper.twoEntryMap("fullurl", fullurl, "retDetail", retDetail);
                    Logger2.debug("Hades", "event_PayReport_unsafe:" + retDetail);
                    eventMap.put("pay_os", Build.VERSION.SDK_INT + "");
                    eventMap.put("pay_model", DeviceInfo2.getModel());
                    eventMap.put("pay_brand", DeviceInfo2.getBrand());
                    // retDetail is passed both as the event message and inside the map.
                    ReportHelper.reportEvent("event_PayReport_unsafe", 0, retDetail,
                            LoginManager.getInstance().getPlatform().val(),
                            LoginManager.getInstance().getLoginRet().open_id,
                            eventMap,
                            System.currentTimeMillis(), true);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "so文件加载异常，缺少libhadeslib.so文件");
            EventBus.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SdkConfig.getInstance().getContext(), "so加载异常，缺少libhadeslib.so文件", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The loader is not kept; all of its work happens inside its own constructor.
     */
    public HadesInitializer(String fileUrl, String fileName, String decryptKey) {
        new HadesLibraryLoader(fileUrl, fileName, decryptKey);
    }
}
