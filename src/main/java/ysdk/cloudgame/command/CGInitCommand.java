/*
 * Handles the cloud game init message. The constructor decodes the data into initData. execute
 * parses it into a CGInitInfo, reports the identity info in every environment, and then acts only
 * in a cloud environment. There it sends an init event and then either reports state 103114 at
 * once, when dynamic loading is off, or hands a DynamicLoadOkhttpTask to EventBus. That task calls
 * reportResult back with the state code from SdkUtils.prepareOkhttp, so one init can produce two
 * report events.
 */
package ysdk.cloudgame.command;

import static app.util.TextHelper.logExceptionMessage;
import static app.util.TextHelper.newBuilder;

import android.text.TextUtils;

import app.cloud.login.CGInitInfo;
import app.cloud.login.YybIdentityInfo;
import app.login.freelogin.CloudManager;
import app.report.SdkUtils;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.util.hex.CodecUtil;
import app.storage.Logger2;
import app.thread.EventBus;
import app.user.LoginManager;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 云游戏初始化命令
 *
 */
public class CGInitCommand extends Command{

    public String initData;

    public CGInitCommand(String data) {
        super(data);
        initData = CodecUtil.decode(data);
    }

    @Override
    public void execute() {
        Logger2.log("YSDK_CG_LOGIN",  "CGInitCommand execute");
        // createInitInfo falls back to CGInitInfo.EMPTY for empty or invalid data instead of
        // throwing.
        CGInitInfo initInfo = createInitInfo();
        // Sent before the cloud check, so identity info is reported even outside a cloud
        // environment.
        SdkUtils.reportYybInfo("CGInitCommand", initInfo.yybIdentityInfo);
        if (!CloudManager.getInstance().isCloudEnv()) {
            Logger2.log("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed is not cloudEnv");
        } else {
            // 初始化时上报云环境信息
            Map<String, String> extraData = new HashMap<>();
            UserLoginRet ret = new UserLoginRet();
            // fillLoginInfo fills ret so the report carries the current platform and open_id.
            LoginManager.getInstance().fillLoginInfo(ret);
            extraData.put("offerid", SdkConfig.getInstance().getOfferId());
            extraData.put("channel", SdkConfig.getInstance().getChannel());
            // The target value is 0 here, while reportResult sends the load state code in the same
            // position.
            int loginType = 0;
            String eventName = "YSDK_User_Login_Request";

            // Both library flags are sent as 0 because loading has not been tried yet at this
            // point; reportResult later sends the actual SdkUtils flags.
            if (CloudManager.getInstance().isCloudEnv()) {
                extraData.put("cloudLoginMode", String.valueOf(initInfo.loginMode));
                extraData.put("isCloudEnv", "1");
                extraData.put("cloudOkhttpExists", boolToFlag(false));
                extraData.put("cloudOkioExists", boolToFlag(false));
                eventName = "YSDK_Cloud_Init_Event";
            }

            // This timestamp is in milliseconds, not seconds.
            ReportHelper.reportEventWithTarget(eventName, loginType, "cg init report", ret.platform, ret.open_id, extraData, System.currentTimeMillis(), true, StatEventType.Default, "");

            if (!initInfo.dynamicLoadOkhttp) {
                Logger2.log("YSDK_CG_LOGIN", "dynamicLoadOkhttpIfNeed isDynamicLoadOkhttp false");
                // No initInfo is passed, so the result event leaves out cloudLoginMode.
                reportResult(null, 103114);
            } else {
                //动态加载okhttp
                EventBus.getInstance().execute(new DynamicLoadOkhttpTask(this, initInfo));
            }
        }
    }

    /**
     * 上报动态加载okhttp的结果
     */
    public final void reportResult(CGInitInfo initInfo, int stateCode) {
        // Called from execute with null and from DynamicLoadOkhttpTask with the parsed info; null
        // initInfo omits cloudLoginMode, and outside a cloud environment the event keeps the
        // okhttp result name and carries no cloud flags.
        Map<String, String> extraData = new HashMap<>();
        UserLoginRet ret = new UserLoginRet();
        LoginManager.getInstance().fillLoginInfo(ret);
        extraData.put("offerid", SdkConfig.getInstance().getOfferId());
        extraData.put("channel", SdkConfig.getInstance().getChannel());

        String eventName = "YSDK_Cloud_Dynamic_Load_Okhttp_Result";
        if (CloudManager.getInstance().isCloudEnv()) {
            if (initInfo != null) {
                extraData.put("cloudLoginMode", String.valueOf(initInfo.loginMode));
            }
            extraData.put("isCloudEnv", "1");
            extraData.put("cloudOkhttpExists", boolToFlag(SdkUtils.okhttpExists));
            extraData.put("cloudOkioExists", boolToFlag(SdkUtils.okioExists));
            eventName = "YSDK_Cloud_Init_Event";
        }

        ReportHelper.reportEventWithTarget(eventName,
                stateCode,
                "dynamic load okhttp result",
                ret.platform,
                ret.open_id,
                extraData,
                System.currentTimeMillis(), true, StatEventType.Default, "");
    }

    /**
     * Encodes a boolean as "1" or "0" for the report's extra data.
     */
    public final String boolToFlag(boolean flag) {
        return flag ? "1" : "0";
    }

    /**
     * 解析初始化参数
     */
    private CGInitInfo createInitInfo() {
        // Empty initData skips parsing; a missing isDynamicLoadOkhttp reads as 0, meaning false,
        // while any nonzero value such as 2 means true.
        if (!TextUtils.isEmpty(initData)) {
            CGInitInfo cgInitInfo = new CGInitInfo();
            Logger2.log("YSDK_CG_LOGIN", "createInitInfo data= " + initData);
            try {
                JSONObject json = new JSONObject(initData);
                cgInitInfo.guid = json.optString("guid");
                cgInitInfo.dynamicLoadOkhttp = json.optInt("isDynamicLoadOkhttp") != 0;
                cgInitInfo.loginMode = json.optInt("loginMode");
                cgInitInfo.yybIdentityInfo = YybIdentityInfo.parse(json);
                return cgInitInfo;
            } catch (Exception e) {
                logExceptionMessage(e, newBuilder("createInitInfo fail."), "YSDK_CG_LOGIN");
            }
        }
        // Reached for empty data or any exception during parsing.
        CGInitInfo cgInitInfo = CGInitInfo.EMPTY;
        return cgInitInfo;
    }

}
