/*
 * Reports elapsed play time to the game-timing endpoint. On each onTimeout it takes the seconds
 * since startTime, capped at 300, and resets startTime. It then sends a GameStateEvent with fact
 * type 12 for the recorded login's platform and openId, with callback as the listener. isVisitor
 * sets visitor_switch to 1 or 0.
 */
package zenvario.impl;

import app.zenvario.judge.api.param.GameStateRequest;
import app.zenvario.judge.api.request.GameStateEvent;
import app.user.LoginManager;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.HttpManager;
import com.tencent.ysdk.shell.framework.task.Task;

/*
* 实名准头 同步实名游戏时长任务
*/
public class GameDurationTask extends Task {
    /**
     * Epoch seconds, set at construction and reset on each timeout, so each report covers only the
     * time since the previous one.
     */
    public long startTime = System.currentTimeMillis() / 1000;
    public AntiAddictModule.TimeLimitListener callback;
    public boolean isVisitor;
    public GameDurationTask(AntiAddictModule.TimeLimitListener callback, boolean isVisitor) {
        super("YSDKGameDuration");
        this.callback = callback;
        this.isVisitor = isVisitor;
    }

    @Override
    public int getLimit() {
        return 5;
    }

    @Override
    public int getBase() {
        return 0;
    }

    @Override
    public void onTimeout() {
        int duration = getElapsedSeconds();
        // Reset right after measuring, so the next interval starts now.
        startTime = System.currentTimeMillis() / 1000;
        // The login record must be non-null here, because its fields are read without a check.
        UserLoginRet ret = LoginManager.getInstance().getLoginRecord();
        GameStateRequest request = new GameStateRequest();
        request.factType = 12;
        request.platform = ePlatform.getEnum(ret.platform);
        request.openId = ret.open_id;
        request.duration = duration;
        request.visitorSwitch = isVisitor ? 1 : 0;
        BaseHttpRequest baseHttpRequest = new GameStateEvent(request, callback);
        HttpManager.getInstance().send(baseHttpRequest);
    }

    public int getElapsedSeconds() {
        // Whole seconds; for example, startTime 1000 and a current time of 1420 give 420, which
        // the cap below lowers to 300.
        int duration = (int)(System.currentTimeMillis()  / 1000 - startTime);
        if (duration >= 300) {
            duration = 300;
        }
        return duration;
    }
}
