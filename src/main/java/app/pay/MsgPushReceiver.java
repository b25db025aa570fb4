/*
 * Listens for the local after-pay broadcast and, for each one, asks the message push server for
 * messages to show. The constructor registers the receiver directly in LocalBroadcastHub's maps.
 * onReceive builds a MsgPushRequest for the after-pay or after-pay-failed scene and sends it. Its
 * callback reports the raw reply, stores the parsed messages in messageMap and posts message 4 to
 * a handler on an SDK looper, which passes each stored item to the dispatcher for display.
 * messageMap is written in the callback and read on the handler's looper.
 */
package app.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.broadcast.LocalBroadcastHub;
import app.msgbox.display.MsgBoxController;
import app.msgbox.display.MsgBoxDispatcher;
import app.msgpush.MsgPushRequest;
import app.msgpush.MsgPushResponse;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.storage.Logger2;
import app.user.LoginManager;
import app.util.TextHelper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.HttpCallback;
import com.tencent.ysdk.shell.framework.http.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MsgPushReceiver extends BroadcastReceiver {
    public MsgBoxController msgBoxComponent;

    public HashMap messageMap = new HashMap();

    /**
     * Created in the constructor on the looper that SdkConfig returns for 0.
     */
    public Handler handler = null;

    public class MsgHandler extends Handler {
        public MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Message 4 is the only one handled; it is sent after a successful reply replaces
                // messageMap.
                case 4:
                    Set<Map.Entry<String, MsgItem>> entries = messageMap.entrySet();
                    for (Map.Entry<String, MsgItem> entry : entries) {
                        // msgBoxComponent.host is cast to MsgBoxDispatcher, so it must be one when
                        // this runs.
                        MsgItem item = entry.getValue();
                        ((MsgBoxDispatcher) msgBoxComponent.host).scheduleShow(item);
                    }
                    break;
            }
        }
    }

    public MsgPushReceiver(MsgBoxController msgBoxComponent) {
        this.msgBoxComponent = msgBoxComponent;
        handler = new MsgHandler(SdkConfig.getInstance().getLooper(0));
        Logger2.info("DataSourceAfterPay","registerInnerAfterPayBroadcast");
        IntentFilter intentFilter = new IntentFilter("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
        LocalBroadcastHub hub = LocalBroadcastHub.getInstance(SdkConfig.getInstance().getContext());
        // Under the hub's lock, the entry is added both to this receiver's own list and to the
        // list for each action in the filter. The filter has one action, so one list in each map
        // gains the entry.
        synchronized(hub.receiversMap) {
            LocalBroadcastHub.ReceiverEntry entry = new LocalBroadcastHub.ReceiverEntry(intentFilter, this);
            ArrayList<LocalBroadcastHub.ReceiverEntry> receivers = (ArrayList)hub.receiversMap.get(this);
            if (receivers == null) {
                receivers = new ArrayList<>(1);
                hub.receiversMap.put(this, receivers);
            }

            receivers.add(entry);
            for (int i = 0; i < intentFilter.countActions(); ++i) {
                String action = intentFilter.getAction(i);
                receivers = (ArrayList) hub.receiversByAction.get(action);
                if (receivers == null) {
                    receivers = new ArrayList<>(1);
                    hub.receiversByAction.put(action, receivers);
                }
                receivers.add(entry);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final UserLoginRet record = LoginManager.getInstance().getLoginRecord();
        // When the login platform value is 7, the pay token is sent in place of the access token.
        String accessToken = (7 == record.platform) ? record.getPayToken() : record.getAccessToken();
        String scene = intent.getStringExtra("pay_scene");
        int sceneCode;
        // Only a pay_scene extra equal to afterPayFailed gives scene 3; a missing, empty or other
        // value gives scene 2.
        if (!TextUtils.isEmpty(scene) && scene.equals("afterPayFailed")) {
            sceneCode = 3;
        } else {
            sceneCode = 2;
        }
        String errorCode = intent.getStringExtra("pay_errorcode");
        // The message list is sent empty.
        MsgPushRequest request = new MsgPushRequest(sceneCode, ePlatform.getEnum(record.platform), record.open_id, accessToken, "", new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                final MsgPushResponse msgPushResponse = (MsgPushResponse)response;
                // 上报返回内容
                Map params = TextHelper.singleEntryMap("msg_push_json", msgPushResponse.rawResponse);
                final UserLoginRet record = LoginManager.getInstance().getLoginRecord();
                // The raw reply is reported whatever ret is, so failed replies are recorded too.
                ReportHelper.reportEventWithTarget("YSDK_MSG_PUSH_RESPONSE", record.ret, "", record.platform,
                        record.open_id, params, System.currentTimeMillis(), true, StatEventType.Default, "");
                // 解析返回内容
                if (msgPushResponse.ret == 0) {
                    // The previous map is replaced, not merged, so items from an earlier broadcast
                    // are no longer scheduled.
                    messageMap = msgPushResponse.messages;
                    handler.sendEmptyMessage(4);
                } else{
                    Logger2.warn("YSDK MSGBOX","get bad response");
                }
            }
        });
        // Set after construction because the constructor has no parameter for it; if the extra is
        // missing, it stays null.
        request.payErrorCode = errorCode;
        HttpManager.getInstance().send(request);
    }

}
