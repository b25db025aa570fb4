/*
 * Game-facing launch gift entry point: a lazily created singleton that forwards each
 * ILaunchGiftApi call to the module registered as "torvaTec". When no TorvaTecModule is
 * registered, checkTorvaTec returns false and the other calls do nothing.
 */
package app.torvatec;

import app.module2.BaseModule;
import app.module2.ModuleRegistry;

import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;
import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

// 拉活礼包接口，转发给 torvaTec 模块
public class TorvaTecManager implements ILaunchGiftApi {
    public static volatile TorvaTecManager instance;

    public TorvaTecModule torvaTecModule = null;

    /**
     * Looks up the "torvaTec" module once and keeps it. Until the registry holds a
     * TorvaTecModule, each call repeats the lookup and returns null.
     */
    public final TorvaTecModule getModule() {
        if (null == torvaTecModule) {
            final ModuleRegistry registry = ModuleRegistry.getInstance();
            if (null != registry) {
                final BaseModule module = registry.getModule("torvaTec");
                if (module instanceof TorvaTecModule) {
                    torvaTecModule = (TorvaTecModule) module;
                }
            }
        }
        return torvaTecModule;
    }

    /**
     * Double-checked locking on the volatile field means threads that call at the same time share
     * one instance.
     */
    public static TorvaTecManager getInstance() {
        if (instance == null) {
            synchronized (TorvaTecManager.class) {
                if (instance == null) {
                    return instance = new TorvaTecManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean checkTorvaTec() {
        final TorvaTecModule module = getModule();
        // Without a module this returns false, so the game sees no launch gift instead of an
        // error.
        return null != module && module.checkTorvaTec();
    }

    @Override
    public void regOnTorvaTecListener(final OnLaunchGiftListener onTorvaTecListener) {

        final TorvaTecModule module = getModule();
        if (null != module) {
            module.regOnTorvaTecListener(onTorvaTecListener);
        }
    }

    @Override
    public void setGameUID(final String gameUID) {
        final TorvaTecModule module = getModule();
        if (null != module) {
            module.setGameUID(gameUID);
        }
    }

    @Override
    public void showTorvaTecView() {
        final TorvaTecModule module = getModule();
        if (null != module) {
            // The module clears its launch flag here, so checkTorvaTec returns false afterwards
            // until a new launch intent sets it again.
            module.showTorvaTecView();
        }
    }
}
