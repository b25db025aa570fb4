/*
 * Turns on the H5 game bridge only when the YSDK_H5GAME_SWITCH config value is true (default
 * false). It enables the shared manager, registers it for login notifications and as the "h5game"
 * bridge handler, and otherwise only logs.
 */
package sdk.h5game;

import app.storage.Logger2;
import app.module2.BaseModule;

public class H5GameModule extends BaseModule {
    public H5GameModule() {
        super.moduleName = "h5game";
    }

    @Override
    public void init() {
        if (com.tencent.ysdk.shell.framework.config.ConfigManager.getBoolean("YSDK_H5GAME_SWITCH", false)) {
            H5GameManager.getInstance().enabled = true;
            app.user.LoginManager.addInnerListener(H5GameManager.getInstance());
            com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge.handlers.put("h5game", H5GameManager.getInstance());
        } else {
            Logger2.info("YSDK H5GAME", "H5GameModule is closed");
        }
    }
}
