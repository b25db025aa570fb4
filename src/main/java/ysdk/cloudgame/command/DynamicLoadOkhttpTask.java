/*
 * Runnable that EventBus runs for a CGInitCommand: it rechecks the cloud environment, calls
 * SdkUtils.prepareOkhttp, and passes the state code with initInfo to the command's reportResult.
 */
package ysdk.cloudgame.command;

import static app.util.TextHelper.logInfoWithValue;

import app.report.SdkUtils;
import app.storage.Logger2;
import app.login.freelogin.CloudManager;
import app.cloud.login.CGInitInfo;

public class DynamicLoadOkhttpTask implements Runnable {

    public final CGInitCommand command;
    public final CGInitInfo initInfo;

    public DynamicLoadOkhttpTask(CGInitCommand command, CGInitInfo initInfo) {
        this.command = command;
        this.initInfo = initInfo;
    }

    @Override
    public void run() {
        //动态加载okhttp
        Logger2.log("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed start");
        // If the environment is no longer a cloud one at run time, it returns without calling
        // reportResult, so no result event is sent.
        if (!CloudManager.getInstance().isCloudEnv()) {
            Logger2.log("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed not cloudEnv");
            return;
        }
        int stateCode = SdkUtils.prepareOkhttp();
        logInfoWithValue("dynamicLoadOkhttpIfNeed load result stateCode= ", stateCode, "YSDK_CG_LOGIN");
        command.reportResult(initInfo, stateCode);
    }
}
