/*
 * Periodic task that reports how long the game has run since the task was created. Each onTimeout
 * measures elapsed seconds from startTime and picks the interval that getLimit returns from then
 * on. It then sends a YSDK_Game_GameTime event tagged with the current login record's platform and
 * open id.
 */
package app.api;

import app.report2.ReportHelper;
import app.storage.Logger2;
import app.user.LoginManager;
import app.util.TextHelper;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.task.Task;

import java.util.HashMap;

public class GameTimeTask extends Task {

    public int interval = 1;

    public GameTimeTask() {
        super("YSDKDuration");
    }

    public long elapsedSeconds = 0;
    public long startTime = System.currentTimeMillis() / 1000;

    //定时器的间隔
    @Override
    public int getLimit() {
        return interval;
    }
    @Override
    public int getBase() {
        return 1;
    }

    //定时任务事件
    @Override
    public void onTimeout() {
        elapsedSeconds = System.currentTimeMillis() / 1000 - startTime;
        //前十分钟间隔为 1，之后为 5
        if (elapsedSeconds < 60 * 10) {
            interval = 1;
        } else {
            interval = 5;
        }

        Logger2.info("YSDKDuration", TextHelper.newBuilder("Game time Duration :").append(elapsedSeconds).toString());
        HashMap map = new HashMap();
        map.put("gameType", String.valueOf(5));
        map.put("gameTime", String.valueOf(elapsedSeconds));
        map.put("localTime", String.valueOf(startTime));
        UserLoginRet ret = LoginManager.getInstance().getLoginRecord();
        ReportHelper.reportEvent("YSDK_Game_GameTime", 0, "", ret.platform, ret.open_id, map, System.currentTimeMillis(), false);
    }
};
