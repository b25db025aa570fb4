/*
 * Periodic task that asks LoginManager to run an automatic login. getLimit reads the login
 * interval from config, clamps it and stores it in loginIntervalSeconds. getBase then compares its
 * own configured value against that stored field, so getBase depends on getLimit having run first:
 * before that the field is 0, and any positive value halves to 0.
 */
package app.api;

import app.report.SdkUtils;
import app.storage.Logger2;
import app.user.LoginManager;

import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.task.Task;

public class AutoLoginTask extends Task {

    public AutoLoginTask() {
        super("YSDKAutoLogin");
    }

    //登录的时间间隔范围是10-90 默认是30
    public int loginIntervalSeconds = 0;
    @Override
    public int getLimit() {
        String intervalStr = ConfigManager.getString("YSDK_LOGIN_INTERVAL", "");
        if(SdkUtils.isBlank(intervalStr)){
            loginIntervalSeconds = 30;
        }else{
            try{
                // A parse failure, such as "abc", lands in the catch and falls back to 30; a
                // parsed 120 is cut to 90, and 5 is raised to 10.
                loginIntervalSeconds = Integer.parseInt(intervalStr);
                if(loginIntervalSeconds > 90){
                    loginIntervalSeconds = 90;
                }else if(loginIntervalSeconds < 10){
                    loginIntervalSeconds = 10;
                }
            }catch(Exception e){
                e.printStackTrace();
                loginIntervalSeconds = 30;
            }
        }

        return loginIntervalSeconds;
    }

    /**
     * Reads YSDK_NEXT_LOGIN_INTERVAL, default 5. If that exceeds loginIntervalSeconds, half the
     * interval is returned; for example, 40 against 30 gives 15. Otherwise it is clamped to 1..10.
     */
    @Override
    public int getBase() {
        int nextLoginTime = ConfigManager.getInt("YSDK_NEXT_LOGIN_INTERVAL", 5);
        if( nextLoginTime > loginIntervalSeconds) {
            nextLoginTime = loginIntervalSeconds / 2;
        } else if(nextLoginTime > 10) {
            nextLoginTime = 10;
        } else if(nextLoginTime < 1) {
            nextLoginTime = 1;
        }
        Logger2.log("nextLoginTime"+nextLoginTime);
        return nextLoginTime;
    }

    @Override
    public void onTimeout() {
        Logger2.info("YSDK.UserModule","auto login！");
        LoginManager.getInstance().autoLogin();
    }
};
