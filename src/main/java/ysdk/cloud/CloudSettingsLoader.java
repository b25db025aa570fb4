/*
 * Keeps one loader per process, whose constructor subscribes to logins. requestSettings sends the
 * settings pull for a scene and makes sure the RemoteConfigLoader singleton exists. For scenes 0
 * (start) and 1 (login) it also sends a remote config request with its own callback and reports
 * that request.
 */
package ysdk.cloud;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.http.HttpManager;
import com.tencent.ysdk.shell.framework.plugin.PluginReporter;

import ysdk.bugly.BuglyManager;
import app.sdk.config.rules.RemoteConfigLoader;
import app.sdk.config.pull.PullConfigRequest;
import ysdk.cloud.settings.CloudSettingsRequester;
import app.user.LoginListener;
import app.user.LoginManager;

public class CloudSettingsLoader {
    public static volatile CloudSettingsLoader instance = null;

    public CloudSettingsLoader() {
        // Registered once per loader instance; a second loader would pull scene 1 twice per login.
        LoginManager.addInnerListener(new CloudSettingsLoginListener());
    }

    public void requestSettings(int scene) {
        CloudSettingsRequester.getInstance().pullSettings(scene);
        if (RemoteConfigLoader.instance == null) {
            synchronized (BuglyManager.class) {
                if (RemoteConfigLoader.instance == null) {
                    RemoteConfigLoader.instance = new RemoteConfigLoader();
                }
            }
        }
        // 远程配置只在启动和登录场景下拉取
        if (scene == 0 || scene == 1) {
            RemoteConfigLoader.ResponseCallback callback = new RemoteConfigLoader.ResponseCallback();
            PullConfigRequest request = new PullConfigRequest(callback);
            PluginReporter.reportConfigRequest();
            HttpManager.getInstance().send(request);
        }
    }

    public class CloudSettingsLoginListener implements LoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet loginRet) {
            // Only ret 0 together with flag 0 triggers a pull; every other result sends nothing.
            if (loginRet.ret == 0 && loginRet.flag == 0) {
                requestSettings(1);
            }
        }
    }

}
