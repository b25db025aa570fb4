/*
 * Handles login info for the in-game login mode, chosen by platform. QQ sends a
 * GameInnerLoginRequest whose response goes to QQCodeLoginCallback. WX makes no request and stores
 * a login record built from the proxy code. Other platforms report error 8004, and invalid info
 * reports 103104.
 */
package sdk.login;

import wx.login.LoginRecord;
import wx.login.LoginRecordStore;
import app.cloud.login.CGInfo;
import app.cloud.login.Payload;
import app.cloud.login.ResultListener;
import app.storage.Logger;
import app.login.freelogin.LoginErrorCallback;
import app.dravebex.cloudgame.login.GameInnerLoginRequest;
import app.util.TextHelper;
import com.tencent.ysdk.shell.framework.http.HttpManager;

  public class GameInnerLoginHandler implements ResultListener
    {
        @Override
        public void onInfo(CGInfo info, Payload payload)
        {

            if (!CGInfo.isValid(info))
            {
                ((LoginErrorCallback) payload).onError(103104, "free login params invalid");
                return;
            }

            Logger.logInfo("YSDK_CG_LOGIN", "gameInner login");
            switch (info.platform)
            {
                case QQ:
                    Logger.logInfo("YSDK_CG_LOGIN", "handleQQGameInnerLogin");
                    // The payload is not passed to QQCodeLoginCallback, so the outcome of this
                    // request never reaches the payload's onError.
                    GameInnerLoginRequest request = new GameInnerLoginRequest(info, new QQCodeLoginCallback());
                    HttpManager.getInstance().send(request);
                    break;

                case WX:
                    //保存登录记录
                    LoginRecord loginRecord = new LoginRecord();
                    loginRecord.flag = 0;
                    loginRecord.ret = 0;
                    // The record holds only the proxy code as wxCode, with ret and flag 0 and
                    // empty pf values; it has no open id or token.
                    loginRecord.wxCode = info.proxyCode;
                    loginRecord.create_timestamp = System.currentTimeMillis();
                    loginRecord.pf = "";
                    loginRecord.pf_key = "";
                    LoginRecordStore.getInstance().save(loginRecord);
                    break;
                default:
                    // pfStr supplies the platform text in the message, for example "no support
                    // this platform:" followed by that value.
                    String msg = TextHelper.newBuilder("no support this platform:").append(info.platform.pfStr()).toString();
                    ((LoginErrorCallback) payload).onError(8004, msg);
                    break;
            }
        }
    }
