/*
 * Handles the reply to the message pull that is sent after login. On ret 0 it hands the returned
 * messages to the cache and sends message 2, so ShowHandler merges and schedules them. The two
 * reports that follow are sent whatever ret is.
 */
package app.msgbox.display;

import app.msgpush.MsgPushResponse;
import app.pay.PayManager;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.storage.Logger;
import app.user.LoginManager;
import app.util.TextHelper;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

/**
 * onResponse receives the MsgPushResponse for the request sent after login.
 */
public class MsgBoxResponseHandler implements com.tencent.ysdk.shell.framework.http.HttpCallback {
    /**
     * Gives access to pendingItems and, through outer, to the controller's msgHandler.
     */
    public final MsgBoxController.MsgCache cache;

    @Override
    public void onResponse(final Object o) {
        final MsgPushResponse mpr = (MsgPushResponse) o;
        if (0 == mpr.ret) {
            // Replaces any earlier pending map instead of merging with it. It is set before
            // message 2 so the handler reads the new map.
            cache.pendingItems = mpr.messages;
            // 是否能够正常调用支付
            if (!mpr.payEnabled && PayManager.getInstance().getPayService() != null) {
                // Reached only when the reply marks pay as disabled and a pay service exists, so
                // the flag passed here is always false.
                PayManager.getInstance().getPayService().showMsgItem(mpr.payEnabled, mpr.payItem);
            }
            cache.outer.msgHandler.sendEmptyMessage(2);
        } else {
            Logger.warn("YSDK MSGBOX", "get bad response");
        }

        // 上报数据处理
        final HashMap pushMap = TextHelper.singleEntryMap("msg_push_json", mpr.rawResponse);
        final UserLoginRet pushRet = LoginManager.getInstance().getLoginRecord();
        ReportHelper.reportEvent("YSDK_MSG_PUSH_RESPONSE", pushRet.ret, "", pushRet.platform, pushRet.open_id,
                                 pushMap, System.currentTimeMillis(), true, StatEventType.Default, "");

        final HashMap resultMap = new HashMap();
        // request_status is the constant "0" in every report; the error code comes from the reply.
        resultMap.put("request_status", String.valueOf(0));
        resultMap.put("error_code", String.valueOf(mpr.errorCode));
        resultMap.put("MsgBox_Request", MsgItem.printMsgItemMap(mpr.messages));
        final UserLoginRet resultRet = LoginManager.getInstance().getLoginRecord();
        ReportHelper.reportEvent("YSDK_MsgBox_Request_Receive", resultRet.ret, "", resultRet.platform,
                                 resultRet.open_id, resultMap, System.currentTimeMillis(), true,
                                 StatEventType.Default, "");
    }

    public MsgBoxResponseHandler(MsgBoxController.MsgCache cache) {
        super();
        this.cache = cache;
    }
}
