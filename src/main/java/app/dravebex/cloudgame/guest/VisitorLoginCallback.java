/*
 * Turns each anti-addiction outcome of a visitor login into a filled VisitorLoginRet and passes it
 * on through GuestLoginModule. Start and result store the login record before dispatching and
 * notifying. Exit and cancel set ret 1 with their own flag and only dispatch and notify, so no
 * record is stored for a refused login. Countdown ticks go to the module's handler as messages.
 */
package app.dravebex.cloudgame.guest;

import android.os.Message;

import ysdk.zenvario.AntiAddictCallback;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public class VisitorLoginCallback implements AntiAddictCallback {

    public final GuestLoginModule.Listener listener;
    public final VisitorLoginRet loginRet;

    public VisitorLoginCallback(GuestLoginModule.Listener listener, VisitorLoginRet loginRet) {
        this.listener = listener;
        this.loginRet = loginRet;
    }

    @Override
    public void onAntiAddictStart() {
        loginRet.ret = 0;
        loginRet.flag = 0;
        loginRet.msg = "visitor login";
        GuestLoginModule.fillLoginRecord(listener.module, loginRet);
        GuestLoginModule.dispatchResult(listener.module, loginRet);
        GuestLoginModule.notifyListener(listener.module, loginRet, listener.extra);
    }

    @Override
    public void onAntiAddictExit() {
        loginRet.ret = 1;
        loginRet.flag = 3101;
        loginRet.msg = "user not register realname";
        GuestLoginModule.dispatchResult(listener.module, loginRet);
        GuestLoginModule.notifyListener(listener.module, loginRet, listener.extra);
    }

    @Override
    public void onAntiAddictCancel() {
        loginRet.ret = 1;
        loginRet.flag = 3103;
        loginRet.msg = "user need register realname";
        GuestLoginModule.dispatchResult(listener.module, loginRet);
        GuestLoginModule.notifyListener(listener.module, loginRet, listener.extra);
    }

    @Override
    public void onCountdown(int countDown) {
        Message msg = new Message();
        // what 2 marks a countdown tick; arg1 carries the count and obj the shared result object.
        msg.what = 2;
        msg.arg1 = countDown;
        msg.obj = loginRet;
        listener.module.handler.sendMessage(msg);
    }

    @Override
    public void onAntiAddictResult(AntiAddictRet antiAddictRet) {
        // The AntiAddictRet argument is not read, so ret, flag and msg keep whatever an earlier
        // callback or the creator set.
        GuestLoginModule.fillLoginRecord(listener.module, loginRet);
        GuestLoginModule.dispatchResult(listener.module, loginRet);
        GuestLoginModule.notifyListener(listener.module, loginRet, listener.extra);
    }
}
