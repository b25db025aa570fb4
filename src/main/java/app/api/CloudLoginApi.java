package app.api;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Login interface for the cloud environment. Unlike UserApi, onActivityResult returns a boolean
 * here, and handleIntent turns an Intent into a WakeupRet.
 */
public interface CloudLoginApi {

    void login();

    void loginWithLocalRecord(boolean autoLogin);

    void loginWithLaunchRecord();

    void loginWithCloudRecord(UserLoginRet cloudLoginRet);

    void setUserListener(UserListener listener);

    UserLoginRet getLoginRecord();

    UserLoginRet getLaunchRecord();

    void queryUserInfo(UserRelationListener relationListener);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    WakeupRet handleIntent(Intent intent);

    void logout();

    /** The platform SDK's own object, or null. */
    Object getPlatformObject();

    /** Logs in again in the background; platforms without it do nothing. */
    default void loginInBackground() {
    }

    /** Told when a login that this platform can't serve was asked for. */
    default void loginUnsupported() {
    }

    /** Checks the app's manifest entries that this platform needs. */
    default void checkManifest() {
    }
}
