/*
 * Gives callers one shared entry point to the icon feature by forwarding every call to the module
 * registered as "belveNix". The module is looked up in ModuleRegistry on demand and cached once
 * found. While it cannot be found, getIconVersion returns an empty string and the other calls do
 * nothing.
 */
package app.belvenix;

import app.module2.BaseModule;
import app.module2.ModuleRegistry;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

@YSDKSupportVersion(value = {"1.3.2"})
public class BelveNixManager implements IImmersiveIconApi{

    // Volatile so that the double-checked locking in getInstance never hands out a reference to a
    // partly built object.
    public volatile static BelveNixManager instance;

    public BelveNixService iconService = null;

    public static BelveNixManager getInstance() {

        // The unsynchronized check keeps the common path lock-free; the second check inside the
        // lock stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (BelveNixManager.class) {
                if (instance == null) {
                    instance = new BelveNixManager();
                }
            }
        }
        return instance;
    }

    // Caches the "belveNix" module after the first successful lookup. While the registry is
    // absent or returns another type, this returns null and the lookup is retried on the next
    // call.
    public final BelveNixService getIconService() {

        if (this.iconService != null)
            return this.iconService;

        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
        if (moduleRegistry != null) {
            BaseModule service = moduleRegistry.getModule("belveNix");
            if (service instanceof BelveNixService) {
                this.iconService = (BelveNixService) service;
            }
        }
        return this.iconService;
    }

    @Override
    public String getIconVersion() {

        // Stays "" when no module is registered, so callers get an empty version rather than null.
        String version = "";

        final BelveNixService iconService = getIconService();
        if(null != iconService){
            version = iconService.getIconVersion();
        }

        return version;
    }

    @Override
    public void performFeature(String tag) {

        // Like the other forwarding methods, this silently does nothing until the module has been
        // registered.
        final BelveNixService iconService = getIconService();
        if(null != iconService){
            iconService.performAction(tag);
        }
    }

    @Override
    public void performFeature(String tag,HashMap extraData) {

        final BelveNixService iconService = getIconService();
        if(null != iconService){
            iconService.performActionWithData(tag,extraData);
        }
    }


    @Override
    public void regOnStateChangeListener(OnStateChangeListener onStateChangeListener) {

        final BelveNixService iconService = getIconService();
        if(null != iconService){
            iconService.regOnStateChangeListener(onStateChangeListener);
        }
    }
}
