/*
 * Shows a debug dialog for a cloud game session, but only for whitelisted guids. The constructor
 * decodes the data and parses it into a DebugInfo. execute shows a DebugDialog on the UI thread
 * only when the parsed guid appears in the guidWhiteList of a YsdkConfig in
 * YsdkConfigManager.configs. Empty data or the text "none" yields DebugInfo.EMPTY. A JSON error is
 * logged and keeps a fresh DebugInfo, with any fields assigned before the failure left in place.
 */
package ysdk.cloudgame.command;

import static app.util.TextHelper.logExceptionMessage;
import static app.util.TextHelper.newBuilder;

import android.app.Activity;
import android.text.TextUtils;

import app.cloud.login.DebugDialog;
import app.cloud.login.DebugInfo;
import app.sdk.config.rules.YsdkConfig;
import app.sdk.config.rules.YsdkConfigManager;
import app.report.SdkUtils;
import app.util.hex.CodecUtil;

import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * 云游戏调试信息指令处理
 *
 */
public class CGDebugInfoCommand extends Command{

    //debug信息
    public DebugInfo debugInfo;

    public CGDebugInfoCommand(String data) {
        super(data);
        String debugInfoJson = CodecUtil.decode(data);
        DebugInfo temp = DebugInfo.EMPTY;
        // The literal "none" is treated the same as empty data and skips parsing.
        if (!TextUtils.isEmpty(debugInfoJson) && !"none".equals(debugInfoJson)) {
            temp = new DebugInfo();
            try {
                JSONObject json = new JSONObject(debugInfoJson);
                temp.guid = json.optString("guid");
                temp.openId = json.optString("openid");
                temp.deviceId = json.optString("deviceId");
                // Fields are read in order, so if parsing throws, the ones already assigned stay
                // set and the rest keep their defaults.
                temp.extraData = json.optString("extraData");
            } catch (Exception e) {
                logExceptionMessage(e, newBuilder("parseCGDebugInfo fail."), "YSDK_CG_LOGIN");
            }
        }
        debugInfo = temp;
    }

    @Override
    public void execute() {
        // A missing guid cannot match any whitelist, so execution stops before the config lookup.
        if (debugInfo == null || TextUtils.isEmpty(debugInfo.guid)) {
            return;
        }
        // The returned instance is not kept; only the static configs map is read below.
        YsdkConfigManager.getInstance();
        String guid = debugInfo.guid;
        // 仅当guid在某个已登记的分组中时才显示调试信息
        boolean found = false;
        if (!TextUtils.isEmpty(guid)) {
            Map<?, ?> groups = YsdkConfigManager.configs;
            if (!groups.isEmpty()) {
                // Stops at the first group whose whitelist holds the guid; null entries are
                // skipped, and each value is cast to YsdkConfig.
                for (Map.Entry<?, ?> entry : groups.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    YsdkConfig group = (YsdkConfig) entry.getValue();
                    if (!TextUtils.isEmpty(guid) && group.guidWhiteList.contains(guid)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        if (!found) {
            return;
        }
        // The dialog is created and shown on the UI thread through SdkUtils.showDialogSafely; with
        // no activity, nothing is shown.
        Activity activity = SdkConfig.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugDialog dialog = new DebugDialog(activity, debugInfo);
                    SdkUtils.showDialogSafely(dialog);
                }
            });
        }
    }
}
