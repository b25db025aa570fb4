/*
 * Declares what the login flow asks of a cloud-game login: whether the launch info is usable, a
 * pre-login check on a platform and result, and the cloud ids and platform read from the login
 * info that setLoginInfo stores.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/** Login inside a cloud-game environment, from the launch info the host hands in. */
public interface IFreeLoginUserApi {
    boolean isCloudLaunchInfoValid();

    int loginBeforeCheck(ePlatform platform, UserLoginRet ret);

    void setLoginInfo(String loginInfo);

    boolean userCloudLoginRecord();

    String getCloudBizId();

    String getCloudChannelId();

    String getCloudPlatformId();

    String getLoginInfo();

    ePlatform getLoginPlatformFormInfo();

    boolean isCloudEnv();

    boolean isDebug();

    void sendGameEvent(String event);

    void setupCGLoginInfo();
}
