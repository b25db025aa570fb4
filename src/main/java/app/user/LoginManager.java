/*
 * Process-wide singleton facade over the user module. Instance methods fetch a UserApi through
 * getUserService, which looks up the "user" module in ModuleRegistry and caches it, and then
 * delegate to it. When no service is available, each logs a not-initialised message and either
 * does nothing or returns a fallback: a record with ret 1, ePlatform.None, or an empty channel. A
 * static queue collects LoginListener objects, and the resumed flag gates fillLoginRecord. The
 * later short methods are aliases that forward to the main ones.
 */
package app.user;

import app.module2.BaseModule;
import app.module2.ModuleRegistry;
import app.report.SdkUtils;
import app.report2.ReportHelper;
import app.storage.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * YSDK 用户相关服务
 */
@YSDKSupportVersion("1.0.0")
public class LoginManager {

    /**
     * Stays null until getUserService finds a module that implements UserApi; once set, it is
     * reused without another lookup.
     */
    public UserApi userService;
    public static volatile LoginManager instance;

    /**
     * A concurrent queue, so listeners can be added from any thread. Membership is checked with
     * contains, which compares by equals.
     */
    public static volatile ConcurrentLinkedQueue innerListeners = new ConcurrentLinkedQueue();

    /**
     * Returns true only when the listener was newly added. A listener already present, or a null
     * queue, gives false and only logs.
     */
    public static boolean addInnerListener(LoginListener loginListener){
        if(innerListeners!=null){
            if (!innerListeners.contains(loginListener)) {
                Logger2.debug("YSDK UserAPI", "add innerListener");
                innerListeners.add(loginListener);
                return true;
            }else{
                Logger2.debug("YSDK UserAPI", "add innerListener again");
            }
        }
        else{
            Logger2.debug("YSDK UserAPI", "mInnerListener or innerListener is null");
        }
        return false;
    }

    /**
     * fillLoginRecord reads this flag; while it is false, the caller's record is filled with an
     * error instead of the service's login result.
     */
    public boolean resumed = true; // 为 false 时表示 YSDKApi.onResume 尚未调用


    /**
     * Double-checked locking: the unsynchronised null check keeps later calls lock-free, and the
     * second check inside the lock stops two threads from each creating an instance. volatile on
     * instance lets other threads see a fully built object.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 上报用户数据。
     *
     * @param gameZoneId     游戏分区的 Id。
     * @param gameZoneName   游戏分区的名字。
     * @param gameRoleId     游戏内角色Id。
     * @param gameRoleName   游戏内角色名字。
     * @param roleCTime      游戏角色创建时间。
     * @param roleLevel      游戏角色等级。
     * @param roleLevelMTime 游戏角色等级变化时间。
     * @param extra          附加的上报参数，可为 null。
     */
    public static void reportUserRoleInfo(String gameZoneId, String gameZoneName, String gameRoleId, String gameRoleName
            , long roleCTime, long roleLevel, long roleLevelMTime, HashMap extra) {
        try {
            // 角色信息
            HashMap roleParams = new HashMap<String, String>();
            roleParams.put("zoneId", gameZoneId);
            roleParams.put("zoneName", gameZoneName);
            roleParams.put("roleId", gameRoleId);
            roleParams.put("roleName", gameRoleName);
            roleParams.put("roleCTime", String.valueOf(roleCTime));
            roleParams.put("roleLevel", String.valueOf(roleLevel));
            roleParams.put("roleLevelMTime", String.valueOf(roleLevelMTime));

            // extra is merged after the fixed keys, so an extra entry with the same key wins; for
            // example, extra {roleLevel: "7"} replaces the roleLevel built from the argument.
            if(extra!=null)
                roleParams.putAll(extra);

            ReportHelper.reportEventWithUser("YSDK_User_Role_Info", 0, "user role info", roleParams, System.currentTimeMillis(), true);
        } catch (Exception e) {
            // Any exception while building or sending is passed to reportFailure and not rethrown,
            // so the caller does not see it.
            ReportHelper.reportFailure(null, e);
        }
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // AutoLoginTask.onTimeout reaches the service through here; without a service, the timer
        // tick only logs.
        UserApi service = this.getUserService();
        if (service != null) {
            service.tryAutoLogin();
        } else {
            Logger2.error("YSDK UserAPI", SdkUtils.getNotInitMessage("autoLogin"));
        }
    }

    /**
     * 登录指定平台
     *
     * @param platform 登录平台
     */
    public void login(ePlatform platform) {
        Logger2.info("YSDK_DOCTOR", "login");
        UserApi service = this.getUserService();
        if (service != null) {
            service.login(platform);
        } else {
            Logger2.error("YSDK_LOGIN_CORE", SdkUtils.getNotInitMessage("login"));
        }
    }


    /**
     * 注销本地用户
     */
    public void logout() {
        UserApi service = this.getUserService();
        if (service != null) {
            service.logout();
        } else {
            Logger2.error("YSDK_LOGIN_CORE", SdkUtils.getNotInitMessage("logout"));
        }
    }

    /**
     * 查询用户相关资料
     *
     * @param platform 平台
     * @param listener 用户关系回调
     */

    public void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        UserApi service = this.getUserService();
        if (service != null) {
            service.queryUserInfo(platform, listener);
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", SdkUtils.getNotInitMessage("queryUserInfo"));
        }
    }

    /**
     * 获取当前的登录票据与状态
     *
     * @return UserLoginRet
     */
    public UserLoginRet getLoginRecord() {
        UserApi service = this.getUserService();
        if (service != null) {
            return service.getLoginResult();
        } else {
            Logger2.error("YSDK UserAPI", SdkUtils.getNotInitMessage("getLoginRecord"));
            // Without a service, a fresh record with ret 1 is returned instead of null, so callers
            // such as GameTimeTask can read its fields.
            UserLoginRet loginRet = new UserLoginRet();
            loginRet.ret = 1;
            return loginRet;
        }
    }

    public UserLoginRet getLoginRet() {
        return getLoginRecord();
    }


    /**
     * 设置用户登录状态回调
     */
    public void setUserListener(UserListener listener) {
        Logger2.info("YSDK_DOCTOR", "setUserListener");
        UserApi service = this.getUserService();
        if (service != null) {
            service.setUserListener(listener);
        } else {
            Logger2.error("YSDK UserAPI", SdkUtils.getNotInitMessage("setUserListener"));
        }
    }

    /**
     * 通知登录结果
     *
     * @param userLoginRet 登录结果对象
     */
    public void notifyLoginAsync(UserLoginRet userLoginRet) {
        UserApi service = this.getUserService();
        if (service != null) {
            service.notifyLoginAsync(userLoginRet);
        } else {
            Logger2.error("YSDK_LOGIN_CORE", SdkUtils.getNotInitMessage("notifyLoginAsync"));
        }
    }

    /**
     * 填充登录信息
     *
     * @param userLoginRet 待填充的登录信息
     * @return 填充后的登录平台
     */
    public int fillLoginRecord(UserLoginRet userLoginRet) {
        // Fills the caller's object in place and returns its platform value. When not resumed, or
        // when there is no service, ret 1, flag 3100 and platform ePlatform.None.val() are
        // written. Only the not-resumed case also sets msg, and other fields keep whatever the
        // caller put there.
        if (resumed) {
            UserApi service = this.getUserService();
            if (service != null) {
                UserLoginRet loginRet = service.getLoginResult();
                // The service's current result is copied into the caller's object rather than
                // returned, so the caller keeps its own instance.
                userLoginRet.copy(loginRet);
            } else {
                Logger2.error("YSDK UserAPI", SdkUtils.getNotInitMessage("getLoginRecord"));
                userLoginRet.platform = ePlatform.None.val();
                userLoginRet.ret = 1;
                userLoginRet.flag = 3100;
            }
        } else {
            Logger2.error("YSDK UserAPI", "YSDKApi." + "onResume hava not beed called");
            userLoginRet.ret = 1;
            userLoginRet.flag = 3100;
            userLoginRet.platform = ePlatform.None.val();
            userLoginRet.msg = "YSDKApi." + "onResume hava not beed called";
        }

        return userLoginRet.platform;
    }

    /**
     * 获取当前的登录平台
     */
    public ePlatform getLoginPlatform() {
        UserApi service = this.getUserService();
        if (service != null) {
            return service.getLoginPlatform();
        } else {
            Logger2.info(" YSDK_LOGIN_QQ", SdkUtils.getNotInitMessage("getLoginPlatform"));
            return ePlatform.None;
        }
    }

    /**
     * final, so subclasses cannot override the lookup. A missing registry, a missing "user"
     * module, or one that does not implement UserApi leaves the cache null and returns null, so
     * the lookup repeats on the next call.
     */
    public final UserApi getUserService() {
        if (userService == null) {
            ModuleRegistry manager = ModuleRegistry.getInstance();
            if (manager != null) {
                BaseModule m = manager.getModule("user");
                if (m instanceof UserApi) {
                    userService = (UserApi) m;
                }
            }
        }
        return userService;
    }

    // The names other callers use for the methods above.
    public static boolean registerListener(LoginListener loginListener) {
        return addInnerListener(loginListener);
    }

    public UserLoginRet getLoginInfo() {
        return getLoginRecord();
    }

    public int fillLoginRet(UserLoginRet userLoginRet) {
        return fillLoginRecord(userLoginRet);
    }

    public int fillLoginInfo(UserLoginRet userLoginRet) {
        return fillLoginRecord(userLoginRet);
    }

    public void startPlatformLogin(ePlatform platform) {
        login(platform);
    }

    public void notifyResult(UserLoginRet userLoginRet) {
        notifyLoginAsync(userLoginRet);
    }

    public UserApi getUserApi() {
        return getUserService();
    }

    public ePlatform getPlatform() {
        return getLoginPlatform();
    }

    public String getRegisterChannelId() {
        UserApi service = this.getUserService();
        if (service != null) {
            // With no service, this returns an empty string, not null.
            return service.getRegChannel2();
        } else {
            Logger2.error("YSDK UserAPI", SdkUtils.getNotInitMessage("getRegisterChannelId"));
            return "";
        }
    }
}
