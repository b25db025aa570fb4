/*
 * Keeps one process-wide manager that finds the guest login handler in the module registry and
 * reads the login record from it. getLoginRet only reads the cached handler, so it returns a
 * placeholder record with flag 1005 and ret 1 until getLoginHandler or getLoginApi has run and
 * found one.
 */
package app.dravebex.cloudgame.guest;

import app.module2.BaseModule;
import app.module2.ModuleRegistry;
import app.api.CloudLoginApi;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserLoginRet;

@YSDKSupportVersion("1.2.3")
public class GuestLoginManager {

    public static volatile GuestLoginManager instance;

    public CloudLoginApi loginHandler;

    public static GuestLoginManager getInstance() {
        if (instance == null) {
            synchronized (GuestLoginManager.class) {
                if (instance == null) {
                    instance = new GuestLoginManager();
                }
            }
        }
        return instance;
    }

    public UserLoginRet getLoginRet() {
        UserLoginRet ret;
        // Read once into a local so the null check and the call see the same handler.
        CloudLoginApi handler = loginHandler;
        if (handler != null) {
            ret = handler.getLoginRecord();
        } else {
            ret = new UserLoginRet();
            ret.flag = 1005;
            ret.ret = 1;
        }
        return ret;
    }


    /** The name UserModule uses for getLoginHandler. */
    public CloudLoginApi getLoginApi() {
        return getLoginHandler();
    }

    public final CloudLoginApi getLoginHandler() {
        if (loginHandler != null) {
            return loginHandler;
        }

        ModuleRegistry registry = ModuleRegistry.getInstance();
        if (registry != null) {
            BaseModule module = registry.getModule("user_guest");
            // The handler is cached only if the module named "user_guest" implements
            // CloudLoginApi; otherwise the field stays null and each later call repeats the
            // lookup.
            if (module instanceof CloudLoginApi) {
                loginHandler = (CloudLoginApi) module;
            }
        }

        return loginHandler;
    }


}
