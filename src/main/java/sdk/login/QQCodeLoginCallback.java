/*
 * Turns the response of the QQ in-game login request into a QQUserLoginInfo and passes it to
 * loginWithCloudRecord. Expiry times are computed from the current time in seconds.
 */
package sdk.login;

import app.api.qq.QQUserLoginInfo;
import app.api.qq.QQUserLoginManager;
import app.dravebex.cloudgame.login.QQCodeLoginResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

public class QQCodeLoginCallback  implements HttpCallback
    {
        @Override
        public void onResponse(Object src)
        {
            QQCodeLoginResponse response = (QQCodeLoginResponse) src;

            QQUserLoginInfo loginInfo = new QQUserLoginInfo();
            loginInfo.flag = 0;
            loginInfo.ret = response.ret;
            // The record is built and passed on even when ret is non-zero; only msg differs.
            loginInfo.msg = loginInfo.ret == 0 ? "qq code login succ!" : "qq code login fail";
            // Seconds, not milliseconds, so create_timestamp and both expiry fields share one
            // unit.
            long now = System.currentTimeMillis() / 1000;

            loginInfo.open_id = response.openId;
            loginInfo.accessToken = response.accessToken;
            loginInfo.create_timestamp = now;

            loginInfo.payToken = response.payToken;
            // expiresIn is added as is, while the pay token always gets 518400 seconds, which is
            // six days.
            loginInfo.accessTokenExpire = now + response.expiresIn;
            loginInfo.payTokenExpire = now + 6 * 24 * 60 * 60;

            QQUserLoginManager.getInstance().loginWithCloudRecord(loginInfo);
        }
    }
