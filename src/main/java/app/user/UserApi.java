/*
 * Contract for the user module that LoginManager finds in ModuleRegistry under "user" and calls
 * for login, logout, user info, listeners and login records.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

public interface UserApi {

    void onResume(Activity activity);

    void logout();

    void login(ePlatform platform);

    boolean loginByRecord(boolean isLauncherRun);

    public void queryUserInfo(ePlatform platform, UserRelationListener relationListener);

    public void setUserListener(UserListener listener);

    /**
     * LoginManager.getLoginRecord returns this result, and fillLoginRecord copies it into a
     * caller's record.
     */
    UserLoginRet getLoginResult();

    public String getRegChannel2();

    /**
     * 子活动完成后回调会走这里。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void notifyLoginAsync(UserLoginRet userLoginRet);

    public void handleIntent(Intent data) ;

    public void attachActivity(Activity activity);

    /**
     * Reached from AutoLoginTask.onTimeout via LoginManager.autoLogin.
     */
    void tryAutoLogin();

    void loginLocal();

    ePlatform getLoginPlatform();

    ePlatform getRequestedPlatform();
}
