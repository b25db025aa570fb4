/*
 * Handles login info for the async cloud-login mode. An invalid CGInfo is reported as error 103102
 * through the payload. Otherwise a CgLoginRequest goes out through HttpManager, and its response
 * is handled by a FreeLoginCallback built from this info, the start time and the payload.
 */
package sdk.login;

import app.cloud.login.CGInfo;
import app.cloud.login.Payload;
import app.cloud.login.ResultListener;
import app.login.freelogin.LoginErrorCallback;
import app.dravebex.cloudgame.login.CgLoginRequest;
import com.tencent.ysdk.shell.framework.http.HttpManager;

public class AsyncLoginHandler implements ResultListener {
        @Override
        public void onInfo(CGInfo info, Payload payload)
        {
            if (!CGInfo.isValid(info))
            {
                ((LoginErrorCallback) payload).onError(103102, "free login params invalid");
                return;
            }

            // The start time is taken before sending, so FreeLoginCallback can pass it to
            // recordLoginResult.
            long startTime = System.currentTimeMillis();
            CgLoginRequest request = new CgLoginRequest(info, new FreeLoginCallback(info, startTime, payload));
            HttpManager.getInstance().send(request);
        }
    }
