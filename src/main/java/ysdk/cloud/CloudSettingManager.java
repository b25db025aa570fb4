/*
 * Public entry for cloud settings. pullCloudSettings lazily creates the single CloudSettingsLoader
 * (double-checked on its class) and asks it to request the given scene. getSoMd5 returns the
 * native library hash computed by CloudSettingsRequester, and printAllConfig dumps ConfigManager.
 * Creating the loader for the first time also registers a login listener, so later successful
 * logins pull scene 1 on their own.
 */
package ysdk.cloud;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import app.storage.Logger;
import com.tencent.ysdk.module.cloud.ICloudSettingApi;
import com.tencent.ysdk.shell.framework.config.ConfigManager;

import ysdk.bugly.BuglyManager;
import ysdk.cloud.settings.CloudSettingsRequester;

@YSDKSupportVersion("1.2.4")
public class CloudSettingManager implements ICloudSettingApi {

    public static volatile CloudSettingManager instance;

    @Override
    public void pullCloudSettings(int scene) {
        Logger.d("pullCloudSettings");
        if (CloudSettingsLoader.instance == null) {
            synchronized (CloudSettingsLoader.class) {
                if (CloudSettingsLoader.instance == null) {
                    CloudSettingsLoader.instance = new CloudSettingsLoader();
                }
            }
        }
        CloudSettingsLoader.instance.requestSettings(scene);
    }

    @Override
    public String getSoMd5() {
        Logger.d("getSoMd5");
        return CloudSettingsRequester.getInstance().computeSoMd5();
    }

    /**
     * Double-checked lazy creation; the volatile field keeps another thread from seeing a
     * half-built instance.
     */
    public static CloudSettingManager getInstance() {
        if (instance == null) {
            synchronized (BuglyManager.class) {
                if (instance == null) {
                    instance = new CloudSettingManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void printAllConfig() {
        ConfigManager.printAll();
    }

}
