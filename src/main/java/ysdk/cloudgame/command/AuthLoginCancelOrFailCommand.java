/*
 * Turns a client message saying an authorization login was cancelled or failed into a failed login
 * result. The constructor passes the raw data through CodecUtil.decode and keeps the outcome in
 * payload. execute posts work to the UI thread of the activity held by SdkConfig. That work parses
 * the payload with AuthLoginResponse.parse, maps the channel and state to a platform value and an
 * error code, then notifies LoginManager and reports the failure through ReportHelper. Parse
 * problems never abort the flow: they fall back to the EMPTY response, whose fields are zero.
 */
package ysdk.cloudgame.command;

import static app.util.TextHelper.logExceptionMessage;
import static app.util.TextHelper.newBuilder;

import android.app.Activity;
import android.text.TextUtils;

import app.util.hex.CodecUtil;
import app.storage.Logger2;
import app.user.LoginManager;
import app.report2.ReportHelper;
import app.report2.StatEventType;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import org.json.JSONObject;

/**
 * 授权登录取消或失败，通知登录结果
 *
 */
public class AuthLoginCancelOrFailCommand extends Command {

    /**
     * Decoded form of the constructor argument, read later on the UI thread by execute; the raw
     * string stays in the base class field data.
     */
    public String payload;

    public AuthLoginCancelOrFailCommand(String data) {
        super(data);
        payload = CodecUtil.decode(data);
        Logger2.log("YSDK_CG_LOGIN", "AuthLoginCancelOrFailCommand " + payload);
    }

    @Override
    public void execute() {
        // Without an activity there is no UI thread to post to, so the command is dropped and no
        // login listener is notified.
        Activity activity = SdkConfig.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // parse does not throw on bad or empty JSON but returns EMPTY, whose zero
                    // fields select channel 0 and state 0, so such a payload is reported as a
                    // channel 0 cancel with code 1001.
                    AuthLoginResponse response = AuthLoginResponse.parse(payload);
                    UserLoginRet ret = new UserLoginRet();
                    // Channels 0 and 1 map to two platform constants; any other channel value
                    // becomes None.
                    switch (response.loginChannel) {
                        case 0: ret.platform = ePlatform.QQ.val(); break;
                        case 1: ret.platform = ePlatform.WX.val(); break;
                        default: ret.platform = ePlatform.None.val(); break;
                    }
                    // 按登录渠道和登录状态确定错误码
                    ret.ret = -1;
                    // ret.ret keeps -1 unless both channel and state are 0 or 1; e.g. channel 1
                    // with state 1 gives 2004, while channel 0 with state 5 or channel 3 with
                    // state 0 stays -1.
                    switch (response.loginChannel) {
                        case 0: {
                            boolean cancel = response.loginState == 0;
                            boolean fail = response.loginState == 1;
                            if (cancel) {
                                ret.ret = 1001;
                            } else if (fail) {
                                ret.ret = 1002;
                            }
                        }break;

                        case 1: {
                            boolean cancel = response.loginState == 0;
                            boolean fail = response.loginState == 1;
                            if (cancel) {
                                ret.ret = 2002;
                            } else if (fail) {
                                ret.ret = 2004;
                            }
                        }break;

                        default: break;
                    }

                    // Login type 0 and flag 8005 are the same for every outcome this command
                    // sends, whatever the channel or state.
                    ret.setLoginType(0);
                    ret.flag = 8005;
                    ret.msg = "auth login cancel or fail";
                    // Listeners are notified before the report is sent; open_id is not assigned in
                    // this method, so both carry whatever UserLoginRet's constructor left there.
                    LoginManager.getInstance().notifyResult(ret);
                    // The timestamp is in seconds: milliseconds divided by 1000.
                    ReportHelper.reportLoginFail(ret.ret, ret.msg, ret.platform, ret.open_id, null, System.currentTimeMillis() / 1000, true, StatEventType.Default, "");

                    Logger2.log("YSDK_CG_LOGIN", "execute finish");
                } catch (Exception e) {
                    // Any exception inside the runnable is logged and swallowed, so in that case
                    // no listener is notified and no failure is reported.
                    logExceptionMessage(e, newBuilder("AuthLoginCancelOrFailCommand execute fail."), "YSDK_CG_LOGIN");
                }
            }
        });
    }

    /**
     * Holds only the two values execute needs to choose the platform and the error code.
     */
    public static class AuthLoginResponse {
        /**
         * Shared fallback for empty or unparsable input; both int fields keep their default of 0.
         */
        public static final AuthLoginResponse EMPTY = new AuthLoginResponse();
        public int loginState;
        public int loginChannel;

        /**
         * optInt returns 0 for a missing key, so JSON without loginState counts as a cancel and
         * JSON without loginChannel counts as channel 0.
         */
        public static AuthLoginResponse parse(String data) {
            if (TextUtils.isEmpty(data)) {
                return EMPTY;
            }

            try {
                AuthLoginResponse loginResponse = new AuthLoginResponse();
                JSONObject json = new JSONObject(data);
                String guid = json.optString("guid");
                String errMsg = json.optString("errMsg");
                String yybOpenId = json.optString("yybOpenId");
                loginResponse.loginState = json.optInt("loginState");
                int errCode = json.optInt("errCode");
                loginResponse.loginChannel = json.optInt("loginChannel");
                return loginResponse;
            } catch (Exception e) {
                Logger2.log("YSDK_CG_LOGIN", newBuilder("AuthLoginCancelOrFailResponse parse fail.").append(e.getMessage()).toString());
            }

            return EMPTY;
        }
    }
}
