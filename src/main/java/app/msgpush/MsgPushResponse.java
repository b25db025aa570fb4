/*
 * Turns the message push server's JSON reply into message items and an optional purchase prompt.
 * parse first keeps the raw text and lets the base class read the common result fields. Only when
 * ret is 0 does it read the data array into messages, keyed by message id, and the pay_data object
 * into payEnabled and payItem. parseMsgItem turns one JSON object into an item, with a default for
 * every missing field, and both sections use it. A problem in one section is logged as a warning
 * and does not stop the other section from being read.
 */
package app.msgpush;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import app.storage.Logger2;
import app.util2.JsonWrapper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgPushResponse extends BaseHttpResponse {
    /**
     * Keys are message ids and values are MsgItem. An item with no id is stored under the empty
     * string, and a later item with the same id replaces an earlier one.
     */
    public HashMap messages = new HashMap<>();
    // 购买通用消息相关
    public boolean payEnabled = true;
    /**
     * Set only when pay_data parses as an object; otherwise it stays null.
     */
    public MsgItem payItem = null;
    public String rawResponse = "";   // 原始响应json

    public MsgPushResponse() {
    }

    @Override
    public void parse(JsonWrapper jsonWrapper) {
        // Kept before any parsing so the text is available even when ret is non-zero; the receiver
        // reports it.
        rawResponse = jsonWrapper.toString();
        super.parseCommon(jsonWrapper);
        if (ret == 0) {
            // reason stays non-null, and is logged, unless the whole array is read without an
            // exception.
            String reason = "parseJsonArray false";
            if (!jsonWrapper.has("data")) {
                reason = jsonWrapper.toString();
            } else {
                try {
                    // The data value is read as text and then parsed, so it may be a JSON array or
                    // a string holding one; entries that are not objects are skipped.
                    JSONArray jsonArray = new JSONArray(jsonWrapper.optString("data"));
                    int size = jsonArray.length();

                    JSONObject jsonItem;
                    for (int i = 0; i < size; ++i) {
                        jsonItem = jsonArray.optJSONObject(i);
                        if (jsonItem != null) {
                            MsgItem item = this.parseMsgItem(jsonItem);
                            this.messages.put(item.getMessageId(), item);
                        }
                    }
                    // If an exception stops the loop partway, the items already added stay in
                    // messages.
                    reason = null;
                } catch (Exception e) {
                }
            }
            if (reason != null) {
                Logger2.warn("YSDK MSGBOX", reason);
            }

            // 解析购买
            String key = "pay_data";
            if (jsonWrapper.opt(key) == null) {
                reason = jsonWrapper.toString();
            } else {
                try {
                    // 解析购买相关
                    JSONObject payData = new JSONObject(jsonWrapper.optString(key, ""));
                    // payEnabled keeps its default of true when pay_data is missing or fails to
                    // parse. Here "pay_enable":"1" gives true, while "0", any other value or a
                    // missing key gives false.
                    payEnabled = payData.optString("pay_enable", "0").equals("1");
                    payItem = parseMsgItem(payData);
                    reason = null;
                } catch (Exception e) {
                    reason = jsonWrapper.toString() + "Error:" + e.getMessage();
                }
            }
            if (reason != null) {
                Logger2.warn("YSDK MSGBOX", reason);
            }
        } else {
            Logger2.warn("YSDK MSGBOX", jsonWrapper.toString());
        }

    }

    /**
     * Every scalar field falls back to an empty string or zero. The close action is attached only
     * when action_after_close is a JSON object, and inside it type and text are set only if they
     * are present.
     */
    public final MsgItem parseMsgItem(JSONObject json) {
        MsgItem item = new MsgItem();
        item.setBgPicUrl(json.optString("bg_pic_url", ""));
        item.setH5Url(json.optString("h5_url", ""));
        item.setMessageId(json.optString("message_id", ""));
        item.setMessageType(json.optInt("message_type", 0));
        item.setPushButtonText(json.optString("push_button_text", ""));
        item.setPushButtonUrl(json.optString("push_button_url", ""));
        item.setShowDelaySec(json.optInt("show_delay_sec", 0));
        item.setShowAfterSec(json.optLong("show_after_sec", 0L));
        item.setShowFrequency(json.optInt("show_frequency", 0));
        item.setEndTime(json.optLong("end_time", 0L));
        item.setShowType(json.optInt("show_type", 0));
        item.setText(json.optString("text", ""));
        item.setTitle(json.optString("title", ""));
        item.setBussinessId(json.optString("bussiness_id", ""));
        item.setDuration(json.optLong("duration_time", 0L));
        String key = "action_after_close";

        if (!json.has(key)) {
            return item;
        }

        JSONObject temp = json.optJSONObject(key);
        if(temp == null) {
            return item;
        }

        MsgItem.MsgAction action = new MsgItem.MsgAction();
        if (temp.has("type")) {
            action.setActionType(temp.optInt("type"));
        }

        if (temp.has("text")) {
            action.setText(temp.optString("text"));
        }

        item.setMsgAction(action);
        return item;
    }
}
