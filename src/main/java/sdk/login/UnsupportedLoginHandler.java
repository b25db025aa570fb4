/*
 * Handles login info whose login mode has no supported flow. Invalid info reports 103104; valid
 * info always reports 8004 with the mode number in the message.
 */
package sdk.login;

import app.cloud.login.CGInfo;
import app.cloud.login.Payload;
import app.cloud.login.ResultListener;
import app.login.freelogin.LoginErrorCallback;
import app.util.TextHelper;

    public class UnsupportedLoginHandler implements ResultListener {
        @Override
        public void onInfo(CGInfo info, Payload payload)
        {
            if (!CGInfo.isValid(info))
            {
                ((LoginErrorCallback) payload).onError(103104, "free login params invalid");
                return;
            }

            // For example, mode 3 gives the message "not support this login mode 3".
            String msg = TextHelper.newBuilder("not support this login mode ").append(info.loginMode).toString();
            ((LoginErrorCallback) payload).onError(8004, msg);
        }
    }
