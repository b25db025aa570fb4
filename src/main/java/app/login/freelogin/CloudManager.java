/*
 * Connects the login SDK's free-login hooks to a module registered under "user_free_login". It
 * parses a JSON launch string into a CGInfo snapshot, hands that snapshot to the module, and
 * answers validity and environment queries from it. Both module views, CloudBizInfo and
 * CloudLoginApi, are looked up lazily from ModuleRegistry and cached. While no matching module is
 * registered, callers get empty strings, false, or a failure record. Login callbacks are stored,
 * stamped with the platform captured by loginBeforeCheck, and forwarded to the listener field if
 * one is set.
 */
package app.login.freelogin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.api.CloudBizInfo;
import app.api.CloudLoginApi;
import app.cloud.login.CGInfo;
import app.cloud.login.YybIdentityInfo;
import app.module2.BaseModule;
import app.module2.ModuleRegistry;
import app.report.SdkUtils;
import app.storage.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;
import com.tencent.ysdk.shell.framework.SdkConfig;

import org.json.JSONObject;

@YSDKSupportVersion("1.3.3")
public class CloudManager implements UserListener, IFreeLoginUserApi {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile CloudManager instance;

    public UserListener listener;
    public CloudLoginApi freeLoginInterface;
    public CloudBizInfo cgUserInterface;

    public String loginInfo;
    public ePlatform loginPlatform;
    public ePlatform formInfoPlatform = ePlatform.QQ;
    public UserLoginRet loginRet;
    /**
     * Replaced wholesale on each setLoginInfo call, and set back to EMPTY on empty or unparsable
     * input.
     */
    public CGInfo cloudInfo = CGInfo.EMPTY;

    @NonNull
    public CGInfo getCloudInfo() {
        // Null falls back to EMPTY, so callers of this @NonNull getter need no null check.
        return cloudInfo == null ? CGInfo.EMPTY : cloudInfo;
    }

    /** The names the callers use for getCloudInfo, getCgUserInterface and getFreeLoginInterface. */
    public CGInfo getCGInfo() {
        return getCloudInfo();
    }

    public CloudBizInfo getCloudBizInfo() {
        return getCgUserInterface();
    }

    public CloudLoginApi getCloudLoginApi() {
        return getFreeLoginInterface();
    }

    @Override
    public boolean isCloudLaunchInfoValid() {
        // Needs a valid snapshot and one of three loginMode conditions; userCloudLoginRecord
        // checks the same thing without the loginMode == 5 case.
        return CGInfo.isValid(cloudInfo) && (
                SdkUtils.isStatusOne(cloudInfo.loginMode) || cloudInfo.loginMode == 5 || SdkUtils.isStatusSeven(cloudInfo.loginMode)
        );
    }

    @Override
    public int loginBeforeCheck(ePlatform ePlatform, UserLoginRet ret) {
        // Remembered so OnLoginNotify can stamp this platform on the result that arrives later.
        loginPlatform = ePlatform;
        CloudLoginApi freeLoginInterface = getFreeLoginInterface();
        if (freeLoginInterface != null) {
            // The copy below takes whatever record OnLoginNotify has stored so far, not
            // necessarily the outcome of this background login.
            freeLoginInterface.loginInBackground();
        } else {
            Logger2.warn("YSDK_LOGIN_FREE", SdkUtils.getNotInitMessage("loginWithMemory"));
        }

        if (ret != null) {
            ret.copy(this.loginRet);
        }
        Logger2.info("YSDK_LOGIN", "loginBeforeCheck return");
        // Returns the copied record's platform code, or 0 when no output object was passed.
        return ret != null ? ret.platform : 0;
    }

    @Override
    public void setLoginInfo(String loginInfo) {
        // the raw login info carries user and pay tokens, so it is not logged
        Logger2.info("YSDK_LOGIN", "setLoginInfo>>>");
        this.loginInfo = loginInfo;
        String tag = "YSDK_CG_LOGIN";
        String str = "gameInfo is empty";
        // Stays EMPTY unless the try block finishes, so a JSON exception leaves no half-filled
        // snapshot behind.
        CGInfo parsed = CGInfo.EMPTY;
        if (TextUtils.isEmpty(loginInfo)) {
            Logger2.info(tag, str);
        } else {
            try {
                JSONObject json = new JSONObject(loginInfo);
                CGInfo.Builder builder = new CGInfo.Builder();
                builder.info.source = loginInfo;
                builder.info.hostAppid = json.optString("hostAppid");
                builder.info.hostUserId = json.optString("hostUserID");
                builder.info.hostUserToken = json.optString("hostUserToken");
                builder.info.hostUserType = json.optInt("hostUserType");
                builder.info.cloudUserId = json.optString("cloudUserID");
                builder.info.cloudUserToken = json.optString("cloudToken");
                // extraData is passed to the builder as its own string; optString yields "" when
                // the key is missing.
                builder.parse(json.optString("extraData"));
                builder.info.payToken = json.optString("cloudPayToken");
                int loginChannel = json.optInt("loginChannel");
                CGInfo info = builder.info;
                info.loginChannel = loginChannel;
                // Example: loginChannel 1 gives WX, while 0 or a missing key (optInt defaults to
                // 0) gives QQ, and any other value gives None.
                switch (loginChannel) {
                    case 0:
                        info.platform = ePlatform.QQ;
                        break;
                    case 1:
                        info.platform = ePlatform.WX;
                        break;
                    default:
                        info.platform = ePlatform.None;
                        break;
                }
                builder.info.offerId = json.optString("offerid");
                builder.info.proxyCode = json.optString("cloudProxyCode");
                // has() is needed because optInt would turn a missing key into 0; an absent
                // loginMode becomes 1 instead.
                if (json.has("loginMode")) {
                    builder.info.loginMode = json.optInt("loginMode");
                } else {
                    builder.info.loginMode = 1;
                }
                parsed = builder.info;
                // Reached only after every field has been read, so only a fully parsed snapshot is
                // marked valid.
                parsed.valid = true;
            } catch (Exception e) {
                Logger2.info(tag, e.getMessage());
            }
        }
        // Assigned even when parsing fails, so a bad string clears any earlier snapshot.
        this.cloudInfo = parsed;
        YybIdentityInfo source = this.cloudInfo.yybIdentityInfo;
        SdkUtils.reportYybInfo("FreeLoginInfoActivity", source);
        Logger2.info(tag, "cgInfo= " + this.cloudInfo.toString());
        CloudBizInfo cgUserInterface = getCgUserInterface();
        if (cgUserInterface != null) {
            // The module receives the new snapshot on each call, EMPTY included; without a module
            // it is only stored here.
            cgUserInterface.launch(this.cloudInfo);
        }
        Logger2.info(tag, "fill cgInfo");
    }

    @Override
    public boolean userCloudLoginRecord() {
        // Logged through SdkUtils.logCgInfo on every query.
        boolean isRecord = CGInfo.isValid(this.cloudInfo) && (SdkUtils.isStatusOne(this.cloudInfo.loginMode) || SdkUtils.isStatusSeven(this.cloudInfo.loginMode));
        SdkUtils.logCgInfo("userCloudLoginRecord= " + isRecord);
        return isRecord;
    }

    public static CloudManager getInstance() {
        if (instance == null) {
            synchronized (CloudManager.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new CloudManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // Stored before forwarding so a later loginBeforeCheck can copy it into the caller's
        // object.
        this.loginRet = ret;
        if (loginRet != null && loginPlatform != null) {
            // Overrides the platform reported by the callback with the one given to
            // loginBeforeCheck; skipped if that method has not run yet.
            loginRet.platform = loginPlatform.val();
        }
        Logger2.info("YSDK_LOGIN", "OnLoginNotify>>>");
        if (listener != null) {
            // Skipped silently when no listener is set, as are the relation and wakeup callbacks
            // below.
            listener.OnLoginNotify(ret);
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        if (listener != null) {
            listener.OnRelationNotify(ret);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        if (listener != null) {
            listener.OnWakeupNotify(ret);
        }
    }

    /**
     * 获取本地登录信息
     */
    public UserLoginRet getLoginRecord() {
        CloudLoginApi freeLoginInterface = getFreeLoginInterface();
        UserLoginRet userLoginRet;
        if (freeLoginInterface != null) {
            userLoginRet = freeLoginInterface.getLoginRecord();
        } else {
            Logger2.info("YSDK_LOGIN", "getLoginRecord>>>null");
            // Without the module, a record with ret 1 and flag 1005 is built, so callers always
            // get a non-null result.
            userLoginRet = new UserLoginRet();
            userLoginRet.ret = 1;
            userLoginRet.flag = 1005;
        }
        return userLoginRet;
    }

    public final CloudBizInfo getCgUserInterface() {
        // Cached once found; a failed lookup is retried on the next call because the field stays
        // null.
        if (cgUserInterface != null) {
            return cgUserInterface;
        }
        ModuleRegistry registry = ModuleRegistry.getInstance();
        if (registry != null) {
            // The same registry entry also backs getFreeLoginInterface, and it is cached here only
            // if it implements CloudBizInfo.
            BaseModule module = registry.getModule("user_free_login");
            if (module instanceof CloudBizInfo) {
                this.cgUserInterface = (CloudBizInfo) module;
            }
        }
        return cgUserInterface;
    }

    /**
     * 获取免登录实现
     */
    public final CloudLoginApi getFreeLoginInterface() {
        if (freeLoginInterface != null) {
            return freeLoginInterface;
        }
        ModuleRegistry registry = ModuleRegistry.getInstance();
        if (registry != null) {
            BaseModule module = registry.getModule("user_free_login");
            if (module instanceof CloudLoginApi) {
                this.freeLoginInterface = (CloudLoginApi) module;
            }
        }
        return freeLoginInterface;
    }

    @Override
    public String getCloudBizId() {
        CloudBizInfo cgUserInterface = getCgUserInterface();
        // Returns an empty string, not null, when no module is registered; the channel and
        // platform ids below follow the same rule.
        return cgUserInterface == null ? "" : cgUserInterface.getCloudBizId();
    }

    @Override
    public String getCloudChannelId() {
        CloudBizInfo cgUserInterface = getCgUserInterface();
        return cgUserInterface == null ? "" : cgUserInterface.getCloudChannelId();
    }

    @Override
    public String getCloudPlatformId() {
        CloudBizInfo cgUserInterface = getCgUserInterface();
        return cgUserInterface == null ? "" : cgUserInterface.getCloudPlatformId();
    }

    @Override
    public String getLoginInfo() {
        return loginInfo;
    }

    @Override
    public ePlatform getLoginPlatformFormInfo() {
        // Returns the field initialised to QQ, which this class never reassigns.
        return formInfoPlatform;
    }

    @Override
    public boolean isCloudEnv() {
        CloudBizInfo cgUserInterface = getCgUserInterface();
        if (cgUserInterface != null) {
            boolean cloudEnv = cgUserInterface.isCloudEnv();
            Logger2.info("YSDK_CG_LOGIN", "isCloudEnv= " + cloudEnv);
            return cloudEnv;
        }
        // With no module registered, this is reported as not a cloud environment.
        return false;
    }

    /** The bbg state that stat events report (status 7 marks the bbg environment). */
    public static class BbgStatus {
        public int status;
    }

    /**
     * final, so every caller of getBbgStatus shares and mutates this one holder.
     */
    public final BbgStatus bbgStatus = new BbgStatus();

    public BbgStatus getBbgStatus() {
        return bbgStatus;
    }

    @Override
    public boolean isDebug() {
        // Read from the shared SdkConfig on each call rather than cached.
        return SdkConfig.getInstance().isDebug();
    }

    @Override
    public void sendGameEvent(String event) {
        CloudBizInfo cgUserInterface = getCgUserInterface();
        if (cgUserInterface == null) {
            Logger2.warn("YSDK", "sendGameEvent but cgUserInterface is null");
            return;
        }
        // Events are dropped with a warning when no module is registered.
        cgUserInterface.sendGameEvent(event);
    }

    @Override
    public void setupCGLoginInfo() {
        CloudBizInfo cgUserInterface = getCgUserInterface();
        if (cgUserInterface == null) {
            Logger2.warn("YSDK", "setupCGLoginInfo but cgUserInterface is null");
            return;
        }
        // Re-sends the current snapshot, which is EMPTY until setLoginInfo has parsed a string.
        cgUserInterface.setCgInfo(this.cloudInfo);
    }
}
