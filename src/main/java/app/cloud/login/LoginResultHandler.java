/*
 * Forwards a YSDK login result to the cloud-game side, but only when CloudManager reports a cloud
 * environment. For each such result it first sends a callback event with the game open id and
 * reports CGInfo's identity info. Then, only for QQ or WX results with login type 0, it sends a
 * second event with a success flag, error code, message and channel. Each event's JSON data falls
 * back to "none" if building it fails, and is serialized with serializeSafely before
 * CloudManager.sendGameEvent. One shared instance is created lazily by getInstance.
 */
package app.cloud.login;

import sdk.event.LoginCallbackResultEvent;
import sdk.event.LoginResultEvent;
import app.storage.Logger;
import app.login.freelogin.CloudManager;
import app.report.SdkUtils;
import app.util.TextHelper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultHandler {
    /**
     * Volatile so that threads reading the double-checked reference in getInstance see a fully
     * constructed object.
     */
    public static volatile LoginResultHandler instance;

    public void handleLoginResult(UserLoginRet ret) {
        Logger.info("YSDK_CG_LOGIN", "handleLoginResult");
        if (!CloudManager.getInstance().isCloudEnv()) {
            Logger.info("YSDK_CG_LOGIN", "is not cloudEnv");
            return;
        }
        try{
            String gameOpenId =  ret.open_id;
            // Built with a null argument. The data field is filled just below.
            LoginCallbackResultEvent loginCallbackResultEvent = new LoginCallbackResultEvent(null);
            try {
                JSONObject json = new JSONObject();
                json.put("gameOpenId", gameOpenId);
                loginCallbackResultEvent.data = json.toString();
            } catch (JSONException e) {
                Logger.error("YSDK.YSDKLoginCallbackResultRemoteEvent", e.getMessage());
                loginCallbackResultEvent.data = "none";
            }
            CloudManager.getInstance().sendGameEvent(loginCallbackResultEvent.serializeSafely());
            CGInfo cgInfo = CloudManager.getInstance().getCGInfo();
            SdkUtils.reportYybInfo("UserModuleLoginCallback",cgInfo.yybIdentityInfo);
        }catch (Exception e){
            TextHelper.logExceptionMessage(e, TextHelper.newBuilder("reportLoginCallbackResult fail "), "YSDK_CG_LOGIN");
        }
        Logger.info("YSDK_CG_LOGIN", TextHelper.newBuilder("platform= ").append(ret.platform).toString());
        if (ret.platform == ePlatform.QQ.val() || ret.platform == ePlatform.WX.val()) {
            // Results with a nonzero login type are only logged. No result event is sent for them.
            if (ret.getLoginType() != 0) {
                Logger.info("YSDK_CG_LOGIN", TextHelper.newBuilder("handleLoginResultInner loginType= ").append(ret.getLoginType()).toString());
            } else {
                // Success means ret.ret is 0. The error code sent below comes from ret.flag, not
                // from ret.ret.
                boolean isLoginSucc = ret.ret == 0;
                String openId = ret.open_id;
                String loginChannel;
                if(ret.platform == ePlatform.QQ.val()){
                    loginChannel = "qq";
                } else if(ret.platform == ePlatform.WX.val()){
                    loginChannel = "wx";
                }else{
                    loginChannel = "known";
                }
                int errCode = ret.flag;
                String errMsg = ret.msg;
                LoginResultEvent loginResultEvent = new LoginResultEvent(null);
                try {
                    JSONObject json = new JSONObject();
                    json.put("gameOpenId", openId);
                    json.put("isLoginSucc", isLoginSucc);
                    json.put("errCode", errCode);
                    json.put("errMsg", errMsg);
                    json.put("loginChannel", loginChannel);
                    loginResultEvent.data = json.toString();
                } catch (JSONException e) {
                    Logger.error("YSDK.YSDKLoginResultRemoteEvent", e.getMessage());
                    loginResultEvent.data = "none";
                }
                // This send is not inside a catch, so an exception from it propagates to the
                // caller.
                CloudManager.getInstance().sendGameEvent(loginResultEvent.serializeSafely());
            }
        }

    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists, and the second check inside the lock stops two threads from both creating it.
     */
    public static LoginResultHandler getInstance() {
        if (instance == null) {
            synchronized (LoginResultHandler.class) {
                if (instance == null) {
                    instance = new LoginResultHandler();
                }
            }
        }
        return instance;
    }
}
