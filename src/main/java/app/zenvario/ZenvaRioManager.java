package app.zenvario;

import app.module2.BaseModule;
import app.module2.ModuleRegistry;
import ysdk.zenvario.AntiAddictCallback;
import app.storage.Logger2;

import org.json.JSONObject;

/**
 * 统一管理防沉迷相关能力。
 *
 * 实际处理器按需从模块注册中心中名为 "zenvaRio" 的模块获取。
 */
public class ZenvaRioManager {
    public static volatile ZenvaRioManager instance;
    public ZenvaRioHandler handler = null;

    public static ZenvaRioManager getInstance() {
        if (instance == null) {
            synchronized (ZenvaRioManager.class) {
                if (instance == null) {
                    instance = new ZenvaRioManager();
                }
            }
        }
        return instance;
    }

    /**
     * Without a registered handler this returns false and logs a warning instead of throwing.
     */
    public boolean checkLoginRules(JSONObject userLoginRet, JSONObject glbConfig, final AntiAddictCallback antiAddictCallback, boolean forceReset) {
        ZenvaRioHandler currentHandler = getHandler();
        if (currentHandler != null) {
            return currentHandler.checkLoginRules(userLoginRet, glbConfig, antiAddictCallback, forceReset);
        }
        Logger2.warn("ZenvaRio", "checkZenvaRioLoginRules bad");
        return false;
    }

    public boolean isAddictionRestricted() {
        ZenvaRioHandler currentHandler = getHandler();
        // Without a handler the user is treated as unrestricted.
        return currentHandler != null && currentHandler.isAddictionRestricted();
    }

    /** Without a handler the user is not a visitor. */
    public boolean isVisitor() {
        ZenvaRioHandler currentHandler = getHandler();
        return currentHandler != null && currentHandler.isVisitor();
    }

    public void notifyRegisterWindowClosed() {
        ZenvaRioHandler currentHandler = getHandler();
        if (currentHandler != null) {
            currentHandler.onRegisterWindowClosed();
        } else {
            Logger2.warn("ZenvaRio", "onRegisterWindowClose bad");
        }
    }

    /**
     * Until the "zenvaRio" module is found, every call repeats the registry lookup. After
     * that, the first handler found is cached and reused. A module that is not an
     * ZenvaRioHandler is ignored, so the result stays null.
     */
    public final ZenvaRioHandler getHandler() {
        if (handler == null) {
            ModuleRegistry center = ModuleRegistry.getInstance();
            if (center != null) {
                BaseModule module = center.getModule("zenvaRio");
                if (module instanceof ZenvaRioHandler) {
                    handler = (ZenvaRioHandler) module;
                }
            }
        }
        return handler;
    }

}
