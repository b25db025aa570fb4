/*
 * Turns the HTTP response of the cloud login request into a GameLoginResult. On success it reads
 * the request-time CGInfo, combines its user id and token with the pf values from the response,
 * and hands the result to the payload's module. On a server failure or an unsupported login mode
 * it reports through the payload's onError. Every use casts the payload to LoginErrorCallback.
 */
package sdk.login;

import app.cloud.login.CGInfo;
import app.cloud.login.Payload;
import app.report.SdkUtils;
import app.storage.Logger;
import app.login.freelogin.CloudManager;
import app.login.freelogin.FreeLoginUserModule;
import app.login.freelogin.GameLoginResult;
import app.login.freelogin.LoginErrorCallback;
import app.dravebex.cloudgame.login.CgLoginResponse;
import app.util.TextHelper;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

public class FreeLoginCallback  implements HttpCallback
    {

        /**
         * Request-time info and context, fixed at construction; the response itself does not carry
         * the user id or the token.
         */
        public final CGInfo cgInfo;
        public final long startTime;
        public final Payload payload;
        @Override
        public void onResponse(Object src)
        {
            // The response must be a CgLoginResponse; any other object makes this cast throw
            // ClassCastException.
            CgLoginResponse response = (CgLoginResponse) src;
            // Only ret 0 continues; any other value forwards the response's errorCode and msg to
            // onError unchanged.
            if (response.ret == 0)
            {
                CGInfo info = cgInfo;
                String openId = info.cloudUserId;
                String accessToken = info.cloudUserToken;
                ePlatform platform = info.platform;
                int loginMode = info.loginMode;
                // pf and pfKey come from the server response, while openId, accessToken and
                // platform come from the stored CGInfo.
                String pf = response.pf;
                String pfKey = response.pfKey;
                LoginErrorCallback callback = (LoginErrorCallback) payload;
                SdkUtils.logCgInfo("onLoginSucc loginMode= " + loginMode + " , cgInfo= " + info.toString());
                // Validity is checked again on the stored info; when it fails, no result is built
                // or recorded.
                if (!CGInfo.isValid(info))
                {
                    callback.onError(103102, "cgInfo is invalid");
                }
                else
                {
                    GameLoginResult freeLoginRet;
                    // The login mode picks one of three paths. Status one builds a full result.
                    // Status seven notifies a bare success and returns early. Any other mode
                    // reports error 8004.
                    if (SdkUtils.isStatusOne(info.loginMode))
                    {
                        freeLoginRet = new GameLoginResult();
                        freeLoginRet.ret = 0;
                        freeLoginRet.flag = 0;
                        freeLoginRet.open_id = openId;
                        freeLoginRet.accessToken = accessToken;
                        freeLoginRet.pf = pf;
                        freeLoginRet.pf_key = pfKey;
                        freeLoginRet.msg = "free login succ!";
                        freeLoginRet.platform = platform.val();

                        // Only QQ results get two tokens appended, types 2 and 6; the type 6 token
                        // carries the same access token as the result.
                        if (freeLoginRet.platform == ePlatform.QQ.val())
                        {

                            UserToken clientKey = new UserToken();
                            clientKey.type = 2;
                            // 初始化单例；客户端密钥值为空
                            CloudManager.getInstance();
                            clientKey.value = null;
                            freeLoginRet.token.add(clientKey);

                            UserToken cloud =  new UserToken();
                            cloud.type = 6;
                            cloud.value = freeLoginRet.accessToken;
                            freeLoginRet.token.add(cloud);
                        }
                        Logger.logInfo("YSDK_CG_LOGIN", TextHelper.newBuilder("freeLoginRet= ").append(freeLoginRet.toString()).toString());
                        callback.module.notifyLoginResult(freeLoginRet);
                    }
                    else
                    {
                        // This path returns before recordLoginResult, so a platform free login is
                        // notified but never recorded.
                        if (SdkUtils.isStatusSeven(info.loginMode))
                        {
                            GameLoginResult platformLoginRet = new GameLoginResult();
                            platformLoginRet.ret = 0;
                            platformLoginRet.flag = 0;
                            platformLoginRet.msg = "platform free login succ!";
                            callback.module.notifyLoginResult(platformLoginRet);
                            return;
                        }
                        Logger.logError("YSDK_CG_LOGIN",
                                TextHelper.newBuilder("not support this login mode ").append(info.loginMode).toString());
                        // The error goes out first; the ret -1, flag 8004 result is built
                        // afterwards only so that it can be recorded below.
                        callback.onError(8004, "not support this login mode " + info.loginMode);
                        freeLoginRet = new GameLoginResult();
                        freeLoginRet.ret = -1;
                        freeLoginRet.flag = 8004;
                    }
                    // Reached by the status-one success and the unsupported-mode failure; both
                    // pass the start time captured before the request.
                    FreeLoginUserModule.recordLoginResult(freeLoginRet, startTime);
                }
            }
            else
            {
                ((LoginErrorCallback) payload).onError(response.errorCode, response.msg);
            }
        }

    /**
     * l is the millisecond time taken just before the request was sent.
     */
    public FreeLoginCallback(CGInfo info, long l, Payload payload) {
        this.cgInfo = info;
        this.startTime = l;
        this.payload = payload;
    }
}
