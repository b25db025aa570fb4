package ysdk.bugly;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;

/**
 * BuglyManager.class also serves as the lock monitor for CloudSettingManager and
 * CloudSettingsLoader.
 */
@YSDKSupportVersion("1.0.0")
public class BuglyManager {

    public static volatile BuglyManager instance;

    public BuglyListenerRegistry listener = null;

}
