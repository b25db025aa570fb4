/*
 * Gives one shared access point to the pay module. It is a lazily created singleton whose
 * getPayService looks up the module registered as pay and caches it once found.
 */
package app.pay;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;

import app.module2.BaseModule;
import app.module2.ModuleRegistry;

@YSDKSupportVersion("1.1.1")
public class PayManager {

    public PayService payService = null;
    public static volatile PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                // Checked again under the lock so that two threads passing the first check
                // together still create only one instance.
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public final PayService getPayService() {
        if (payService != null) {
            return payService;
        }
        ModuleRegistry registry = ModuleRegistry.getInstance();
        if (registry != null) {
            BaseModule module = registry.getModule("pay");
            if (module instanceof PayService) {
                payService = (PayService) module;
            }
        }
        // Returns null while no PayService is registered, and the lookup runs again on the next
        // call.
        return payService;
    }
}
