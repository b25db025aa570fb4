/*
 * Keeps the sandbox launch state and saves its uin across logins. After a login of type 0,
 * onLoginResult writes launchInfo's uin to private shared preferences when the login succeeded and
 * launch info exists; otherwise it writes an empty string, so a failed login clears the saved
 * value. Other login types leave the value untouched. isSanbox reads the launch state and is false
 * until launchInfo is set.
 */
package app.sandbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.storage.Logger;
import app.util.TextHelper;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

/**
 * 负责登录的读写缓存管理
 */
public class LoginAccountManager {

    private static final String SANBOX_LIB_NAME = "YSDK.JiWanSanboxModule";
    private static final String JI_WAN_SANBOX_SP = "JI_WAN_SANBOX_SP";
    private static final String JI_WAN_SANBOX_UIN = "JI_WAN_SANBOX_UIN";

    public static volatile LoginAccountManager instance;
    /**
     * Null until assigned; while null, isSanbox is false and every type-0 login result saves an
     * empty uin.
     */
    public LoginAccountState launchInfo;
    /** The game's account rules; null allows every login platform. */
    public AccountConfig accountConfig;

    public static class AccountConfig {
        /** Only QQ login is allowed: the user module refuses the other platforms. */
        public boolean qqLoginOnly;
    }

    public void onLoginResult(UserLoginRet ret) {
        Logger.info(SANBOX_LIB_NAME, "handleLoginRet");
        if (ret.getLoginType() != 0) {
            return;
        }

        String uin;
        // Example: ret 0 with a launch uin of "123" saves "123"; a non-zero ret saves "".
        if (ret.ret == 0 && launchInfo != null) {
            Logger.info(SANBOX_LIB_NAME, "handleLoginRet save uin cache");
            uin = launchInfo.uin;
        } else {
            Logger.info(SANBOX_LIB_NAME, "handleLoginRet clear uin cache");
            uin = "";
        }

        saveUin(uin);
    }

    public final void saveUin(String uin) {
        // Without a resource context nothing is written, and the previously saved uin stays.
        Context context = SdkConfig.getInstance().getResourceContext();
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(JI_WAN_SANBOX_SP, Context.MODE_PRIVATE);
        if (pref == null || TextUtils.isEmpty(JI_WAN_SANBOX_UIN)) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        if (editor != null) {
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.putString(JI_WAN_SANBOX_UIN, uin).apply();
        }
    }

    public boolean isSanbox() {
        return launchInfo == null ? false : launchInfo.isSanbox;
    }

    /**
     * Double-checked locking on the volatile field creates a single instance even when several
     * threads make the first call at the same time.
     */
    public static LoginAccountManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (LoginAccountManager.class) {
            if (instance == null) {
                return (instance = new LoginAccountManager());
            }
        }
        return instance;
    }

    public static class LoginAccountState {

        /**
         * Shared state with no sandbox, no login cache and an empty uin.
         */
        public static final LoginAccountState EMPTY = new LoginAccountState(false, false, "");

        public boolean isSanbox;

        public boolean isUseLoginCache;

        public String uin;

        public LoginAccountState(boolean sanbox, boolean cache, String uin) {
            this.isSanbox = sanbox;
            this.isUseLoginCache = cache;
            this.uin = uin;
        }

        @Override
        public String toString() {
            StringBuilder builder = TextHelper.newBuilder("JiWanLaunchInfo{isUseLoginCache=");
            builder.append(isUseLoginCache);
            builder.append(", uin='");
            TextHelper.appendWithChar(builder, uin, '\'', ", isSanbox=");
            return builder.append(isSanbox)
                          .append('}')
                          .toString();
        }
    }
}
