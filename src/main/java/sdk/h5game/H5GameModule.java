package sdk.h5game;

import base.log.Logger2;
import sdk.BaseModule;

public class H5GameModule extends BaseModule {
    public H5GameModule() {
        super.moduleName = "h5game";
    }

    @Override
    public void onEnable() {
        if (com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_H5GAME_SWITCH", false)) {
            H5GameManager.getInstance().enabled = true;
        } else {
            Logger2.info("YSDK H5GAME", "H5GameModule is closed");
        }
    }
}
