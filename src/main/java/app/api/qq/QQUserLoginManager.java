/*
 * Finds the "user_qq" module in ModuleRegistry and uses it as a CloudLoginApi for login-record
 * work. getUserModule caches the module in userModule once it is found, and both
 * loginWithCloudRecord and getLoginRet go through it, each with its own fallback when it is
 * absent. getInstance uses double-checked locking on the volatile instance field.
 */
package app.api.qq;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserLoginRet;

import app.api.CloudLoginApi;
import app.storage.Logger2;
import app.module2.BaseModule;
import app.module2.ModuleRegistry;
import app.util.TextHelper;

/**
 * 登录管理类
 */
@YSDKSupportVersion("1.0.0")
public class QQUserLoginManager {

    public CloudLoginApi userModule;

    public static volatile QQUserLoginManager instance;

    public QQUserLoginManager() {

    }

    public static QQUserLoginManager getInstance() {
        if (instance == null) {
            synchronized (QQUserLoginManager.class) {
                if (instance == null) {
                    instance = new QQUserLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 使用云端记录登录
     */
    public void loginWithCloudRecord(QQUserLoginInfo qqInfo) {
        // Does nothing when the user_qq module is not registered.
        CloudLoginApi user = getUserModule();
        if (user == null) {
            Logger2.info("YSDK_CG_LOGIN", "loginWithCloudRecord user module is null");
            return;
        }
        Logger2.info("YSDK_CG_LOGIN",
                TextHelper.newBuilder("loginWithCloudRecord ").append(user.toString()).toString());
        user.loginWithCloudRecord(qqInfo);
    }

    public UserLoginRet getLoginRet() {
        UserLoginRet qqRet;
        CloudLoginApi user = getUserModule();
        if (user != null) {
            qqRet = user.getLoginRecord();
        } else {
            // Without a module the caller still gets an object rather than null: a fresh
            // UserLoginRet with ret 1 and flag 1005.
            qqRet = new UserLoginRet();
            qqRet.ret = 1;
            qqRet.flag = 1005;
        }
        return qqRet;
    }

    /**
     * The result is cached only when the registry returns a CloudLoginApi. In every other case
     * null is returned and the next call asks the registry again, so a module registered later is
     * still picked up.
     */
    public final CloudLoginApi getUserModule() {
        if (userModule != null) {
            return userModule;
        }

        ModuleRegistry imlManager = ModuleRegistry.getInstance();
        BaseModule uModule = null;
        if (null != imlManager) {
            uModule = imlManager.getModule("user_qq");
            Logger2.info("YSDK.QQApi", "user_qq");
            if (uModule instanceof CloudLoginApi) {
                userModule = (CloudLoginApi) uModule;
            }
        }

        return userModule;
    }


}
