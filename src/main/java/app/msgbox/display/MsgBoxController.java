/*
 * Fetches server-pushed messages for the logged-in user and schedules them for display. A
 * successful login of type 0 or 1 with a new open id queues message 1 on the login looper after 3
 * s. LoginHandler then loads that user's stored items, drops the expired ones and sends a pull
 * request listing the ids whose show count is used up. MsgBoxResponseHandler puts the reply into
 * MsgCache.pendingItems and sends message 2, on which ShowHandler merges the items into the cache,
 * saves it and schedules each one. A JSON string from the game goes through JsonParser, which
 * parks the item in parsedItem and sends message 3 to schedule it.
 */
package app.msgbox.display;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.msgpush.MsgPushRequest;
import app.pay.MsgPushReceiver;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.storage.Logger;
import app.user.LoginListener;
import app.user.LoginManager;
import app.util.TextHelper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxController {

    /**
     * Must be a MsgBoxDispatcher, because both handlers cast it to schedule items.
     */
    public MsgBoxHost host;

    /**
     * Runs on looper 0 and handles what codes 2 (merge pulled items) and 3 (show a parsed item).
     */
    public Handler msgHandler = null;

    /**
     * Runs on looper 1 and handles what code 1, the pull after login.
     */
    public Handler loginHandler = null;

    public MsgCache msgCache;

    public JsonParser jsonParser;

    public MsgBoxController(MsgBoxHost host) {
        this.host = host;
        Looper msgLooper = SdkConfig.getInstance().getLooper(0);
        msgHandler = new ShowHandler(msgLooper);
        Looper loginLooper = SdkConfig.getInstance().getLooper(1);
        loginHandler = new LoginHandler(loginLooper);
        // Created after loginHandler is set, because its constructor registers a login listener
        // whose callback posts to loginHandler.
        msgCache = new MsgCache();
        jsonParser = new JsonParser();
        new MsgPushReceiver(this);
    }

    public interface MsgBoxHost {
    }

    public class ShowHandler extends Handler {
        public ShowHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    final MsgCache cache = msgCache;
                    for (final Map.Entry pendingItem : (Set<Map.Entry>) cache.pendingItems.entrySet()) {
                        final String msgId = (String) pendingItem.getKey();
                        final MsgItem msgItem = (MsgItem) pendingItem.getValue();
                        // 备份show frequence, 缓存优先原则。
                        int frequency = 0;
                        // Example: an id already cached with frequency 3 and sent again with 5 is
                        // stored with 2. A new id with server frequency 1 is stored with 0, so the
                        // next pull lists it as used up.
                        if (cache.cachedItems.containsKey(msgId)) {
                            frequency = ((MsgItem) cache.cachedItems.get(msgId)).getShowFrequency() - 1;
                        } else {
                            frequency = msgItem.getShowFrequency() - 1;
                        }
                        msgItem.setShowFrequency(frequency);
                        // 缓存会被拉取到的消息
                        cache.cachedItems.put(msgId, msgItem);
                        //显示逻辑
                        ((MsgBoxDispatcher) host).scheduleShow(msgItem);
                    }

                    // Same per-open-id key that LoginHandler loads from, so each user keeps a
                    // separate store.
                    final String key = TextHelper.newBuilder("YSDK MSGBOX")
                                                 .append(LoginManager.getInstance().getLoginRecord().open_id)
                                                 .toString();
                    // The whole cache is saved, so ids missing from this reply stay stored until
                    // they expire.
                    ObjectStorage.saveObject(key, cache.cachedItems);
                    break;
                // The slot is cleared after scheduling, so a repeated message 3 finds null and
                // shows nothing.
                case 3:
                    MsgItem itemParsed = jsonParser.parsedItem;
                    if (null != itemParsed) {
                        ((MsgBoxDispatcher) host).scheduleShow(itemParsed);
                        jsonParser.parsedItem = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class LoginHandler extends Handler {
        public LoginHandler(Looper loginLooper) {
            super(loginLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    final MsgCache cache = msgCache;
                    final UserLoginRet ret = LoginManager.getInstance().getLoginRecord();
                    final String key = TextHelper.newBuilder("YSDK MSGBOX").append(ret.open_id).toString();
                    // Replaces the in-memory cache with the store for the current open id; when
                    // nothing is stored, the cache becomes an empty map.
                    cache.cachedItems = (HashMap) ObjectStorage.loadObject(key);
                    if (null == cache.cachedItems)
                        cache.cachedItems = new HashMap();

                    final StringBuilder identifiers = new StringBuilder();

                    final Iterator iterator = cache.cachedItems.entrySet().iterator();
                    while (iterator.hasNext()) {
                        final Map.Entry next = (Map.Entry) iterator.next();
                        // End time is in seconds and is compared with the current epoch second. An
                        // entry whose end time is not after now is removed through the iterator,
                        // the only removal that avoids a ConcurrentModificationException while
                        // iterating.
                        final MsgItem item = (MsgItem) next.getValue();
                        // 未过期
                        if (item.getEndTime() > System.currentTimeMillis() / 1000) {
                            // 展现次数是否已经用完，如果用完就不申请
                            if (item.getShowFrequency() <= 0) {
                                identifiers.append(item.getMessageId());
                                identifiers.append("_");
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                    // Example: "a_b_" becomes "a_b"; an empty list stays empty.
                    if (identifiers.toString().endsWith("_")) {
                        identifiers.deleteCharAt(identifiers.lastIndexOf("_"));
                    }

                    // 发起拉取消息请求
                    String token = 7 == ret.platform ? ret.getPayToken() : ret.getAccessToken();
                    // Platform 7 sends the pay token and any other platform sends the access
                    // token. The reply goes to a MsgBoxResponseHandler bound to this cache.
                    final MsgPushRequest request = new MsgPushRequest(1, ePlatform.getEnum(ret.platform),
                                                                      ret.open_id,
                                                                      token, identifiers.toString(),
                                                                      new MsgBoxResponseHandler(cache));
                    com.tencent.ysdk.shell.framework.http.HttpManager.getInstance().send(request);
                    // 上报数据处理
                    final HashMap reqMap = new HashMap();
                    final UserLoginRet requestRet = LoginManager.getInstance().getLoginRecord();
                    // Reported right after sending, before any reply, with an empty parameter map.
                    ReportHelper.reportEvent("YSDK_MsgBox_Request", requestRet.ret, "", requestRet.platform,
                                             requestRet.open_id, reqMap, System.currentTimeMillis(), true,
                                             StatEventType.Default, "");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message state shared by both handlers and the response handler. It also listens for logins
     * to start a pull.
     */
    public class MsgCache implements LoginListener {

        /**
         * Message id to MsgItem from the latest successful pull; set by MsgBoxResponseHandler
         * before it sends message 2.
         */
        public HashMap pendingItems;

        /**
         * Message id to MsgItem with remaining show counts for the current open id; loaded on
         * message 1, merged and saved on message 2.
         */
        public HashMap cachedItems;

        public String openId = null;

        // 外部控制器，供响应回调使用
        final MsgBoxController outer = MsgBoxController.this;

        public MsgCache() {
            LoginManager.addInnerListener(this);
        }

        @Override
        public void OnLoginNotify(UserLoginRet loginRet) {
            if (null == loginRet) {
                return;
            }
            if (loginRet.ret == 0 && loginRet.flag == 0) {
                // 只处理登录类型 0 和 1
                if (loginRet.getLoginType() == 0
                        || 1 == loginRet.getLoginType()) {
                    // openId changes only when a pull is queued. Example: logging in as A twice
                    // pulls once, while A then B pulls twice.
                    if ((null == openId || !loginRet.open_id.equals(openId))) {
                        loginHandler.sendEmptyMessageDelayed(1, 3000);
                        openId = loginRet.open_id;
                    }
                }

            } else {
                Logger.error("YSDK MSGBOX", "MsgBox login Fail");
            }
        }
    }

    public class JsonParser {

        public MsgItem parsedItem;

        public void parseJson(String jsonString) throws JSONException {
            // Invalid JSON throws here, before parsedItem changes, and setJsonData in
            // MsgBoxModuleImpl catches it.
            final JSONObject jsonObject = new JSONObject(jsonString);

            final MsgItem item = new MsgItem();
            item.setBgPicUrl(getStringField(jsonObject, "bg_pic_url", ""));
            item.setH5Url(getStringField(jsonObject, "h5_url", ""));
            item.setMessageId(getStringField(jsonObject, "message_id", ""));
            item.setMessageType(getIntField(jsonObject, "message_type", 0));
            item.setPushButtonText(getStringField(jsonObject, "push_button_text", ""));
            item.setPushButtonUrl(getStringField(jsonObject, "push_button_url", ""));
            item.setShowDelaySec(getIntField(jsonObject, "show_delay_sec", 0));
            item.setShowFrequency(getIntField(jsonObject, "show_frequency", 0));
            item.setEndTime((long) (jsonObject.has("end_time") ? jsonObject.optInt("end_time") : 0));
            item.setShowType(getIntField(jsonObject, "show_type", 0));
            item.setText(getStringField(jsonObject, "text", ""));
            item.setTitle(getStringField(jsonObject, "title", ""));
            item.setBussinessId(getStringField(jsonObject, "bussiness_id", ""));

            // The item is parked before the message is sent, so ShowHandler finds it when message
            // 3 arrives. A second parse before then replaces it.
            parsedItem = item;
            // forward to msgHandler
            msgHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Returns defaultVal for a null object or an absent key; otherwise uses optInt, which gives 0
     * for a value that is not numeric.
     */
    public final int getIntField(JSONObject object, String key, int defaultVal) {
        return object == null ? defaultVal : (!(object.has(key)) ? defaultVal : object.optInt(key));
    }

    public final String getStringField(JSONObject object, String key, String defaultVal) {
        return object == null ? defaultVal : (!(object.has(key)) ? defaultVal : object.optString(key));
    }
}
