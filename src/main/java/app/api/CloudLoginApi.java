package app.api;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Login interface for the cloud environment. Unlike UserApi, onActivityResult returns a boolean
 * here, and handleWakeup turns an Intent into a WakeupRet.
 */
public interface CloudLoginApi {

    void onInit();

    void setUserListener(UserListener listener);


    UserLoginRet getLastLoginRecord();

    UserLoginRet getCurrentLoginRecord();

    void setSilent(final boolean silent);

    void setRelationListener(UserRelationListener relationListener);
    void onLoginSuccess(UserLoginRet url);

    /**
     * 生命周期回调
     */
    void onStart();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    WakeupRet handleWakeup(Intent intent);

    /**
     * 生命周期回调
     */
    void onDestroy();

    void logout();

    Object getExtra();

}
