/*
 * Saves and reads WeChat login records for the whole process by passing each call to the
 * CloudLoginApi module registered under "user_wx". Each call first resolves that module and caches
 * it once found. If the module can't be resolved, writes are dropped with an error log and reads
 * fall back to a new empty UserLoginRet.
 */
package wx.login;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import app.storage.Logger;
import com.tencent.ysdk.module.user.UserLoginRet;

import app.api.CloudLoginApi;
import app.module2.BaseModule;
import app.module2.ModuleRegistry;
import app.report.SdkUtils;
import app.util.TextHelper;

@YSDKSupportVersion("1.0.0")
public class LoginRecordStore {
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    public static volatile LoginRecordStore sInstance;

    public CloudLoginApi cloudLoginApi;

    public static LoginRecordStore getInstance() {
        if (sInstance == null) {
            synchronized (LoginRecordStore.class) {
                if (sInstance == null) {
                    sInstance = new LoginRecordStore();
                }
            }
        }
        return sInstance;
    }


    public void loginWithRecord(LoginRecord loginRecord) {
        CloudLoginApi cloudLoginApi = getUserWxRecord();
        if (cloudLoginApi == null) {
            Logger.e("YSDK_LOGIN_WX", SdkUtils.getNotInitMessage("loginWithRecord"));
            return;
        }
        Logger.d("YSDK_LOGIN_WX", TextHelper.newBuilder("loginWithCloudRecord ").append(cloudLoginApi.toString()).toString());
        cloudLoginApi.loginWithCloudRecord(loginRecord);
    }

    public UserLoginRet getLoginRecord() {
        CloudLoginApi userWxRecord = getUserWxRecord();
        if (userWxRecord != null) {
            return userWxRecord.getLoginRecord();
        }
        Logger.e("YSDK_LOGIN_WX", SdkUtils.getNotInitMessage("getLoginRecord"));
        return new UserLoginRet();
    }

    /** The names UserModule uses for getLoginRecord and getUserWxRecord. */
    public UserLoginRet getLoginRet() {
        return getLoginRecord();
    }

    public CloudLoginApi getLoginApi() {
        return getUserWxRecord();
    }

    /** The name the cloud login handlers use for loginWithRecord. */
    public void save(LoginRecord loginRecord) {
        loginWithRecord(loginRecord);
    }

    /**
     * The lookup is lazy and a null result is not cached, so later calls try the registry again,
     * for example once the module has been registered. A module under "user_wx" that doesn't
     * implement CloudLoginApi counts as absent.
     */
    public final CloudLoginApi getUserWxRecord() {
        if (cloudLoginApi != null){
            return cloudLoginApi;
        }
        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
        if (moduleRegistry != null) {
            BaseModule baseModule = moduleRegistry.getModule("user_wx");
            if (baseModule instanceof CloudLoginApi) {
                cloudLoginApi = (CloudLoginApi) baseModule;
            }
        }
        return cloudLoginApi;
    }
}
