package app.dravebex.cloudgame.guest;

import com.tencent.ysdk.module.user.UserLoginRet;

public class VisitorLoginRet extends UserLoginRet {


    public String visitorId;

    public VisitorLoginRet() {
        // Starts empty rather than null.
        visitorId = "";
        // platform id used for visitor logins
        super.platform = 7;
    }
}
