package ysdk.bugly;

import app.module2.BaseModule;
import app.module2.ModuleRegistry;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.bugly.BuglyListener;

/**
 * BuglyManager.class also serves as the lock monitor for CloudSettingManager and
 * CloudSettingsLoader.
 */
@YSDKSupportVersion("1.0.0")
public class BuglyManager {

    public static volatile BuglyManager instance;

    public BuglyListenerRegistry listener = null;

    /**
     * The first call loads the "bugly" module (which starts crash reports) and keeps it; call it
     * after ModuleRegistry.initModules.
     */
    public static BuglyManager getInstance() {
        if (instance == null) {
            BaseModule module = ModuleRegistry.getInstance().getModule("bugly");
            synchronized (BuglyManager.class) {
                if (instance == null) {
                    BuglyManager manager = new BuglyManager();
                    if (module instanceof BuglyListenerRegistry) {
                        manager.listener = (BuglyListenerRegistry) module;
                    }
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /** The game's extra crash message and data; ignored while the bugly module is not loaded. */
    public void setBuglyListener(BuglyListener buglyListener) {
        if (listener != null) {
            listener.setBuglyListener(buglyListener);
        }
    }
}
