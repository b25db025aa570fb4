/*
 * Tags later crash reports with the open id from every login notification, without checking the
 * login's result.
 */
package ysdk.bugly.crash;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.user.UserLoginRet;

import app.user.LoginListener;

public class BuglyLoginListener implements LoginListener {
    @Override
    public void OnLoginNotify(UserLoginRet loginRet) {
        CrashReport.setUserId(loginRet.open_id);
    }
}
