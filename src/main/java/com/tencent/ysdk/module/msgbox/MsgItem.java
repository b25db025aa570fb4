/*
 * Carries one message-box message: its display texts and links, its timing values and a follow-up
 * MsgAction, all through plain getters and setters. Serialisation keeps the data fields, but the
 * transient bubble command comes back null. cloneSelf makes a shallow copy, so each copy can take
 * a different bubble command. printMsgItemMap and toString render messages as text for logs or
 * reports.
 */
package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.module.icon.IBubbleCommand;

import java.io.Serializable;
import java.util.Map;

/** One message of the message box. It is stored serialised; the bubble command is not. */
public class MsgItem implements Serializable, Cloneable {
    /**
     * Fixed serial version, so stored messages still deserialise after compatible class changes.
     * Changing it makes previously stored data unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** What happens after the message is closed. */
    public static class MsgAction implements Serializable {
        /**
         * Separate serial version for the nested class, which is serialised inside its MsgItem.
         */
        private static final long serialVersionUID = 1L;
        private int actionType;
        private String text = "";

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "MsgAction{actionType=" + actionType + ", text='" + text + "'}";
        }
    }

    /**
     * Strings start empty rather than null, and the setters do not check for null, so a null
     * passed in is stored as it is.
     */
    private String bgPicUrl = "";
    private String h5Url = "";
    private String messageId = "";
    private int messageType;
    private String pushButtonText = "";
    private String pushButtonUrl = "";
    private int showDelaySec;
    private long showAfterSec;
    private int showFrequency;
    private long endTime;
    private int showType;
    private String text = "";
    private String title = "";
    private String bussinessId = "";
    private long duration;
    /**
     * Null until set. It is serialised with the message because MsgAction is Serializable, and
     * cloneSelf shares the same instance between copies.
     */
    private MsgAction msgAction;
    /**
     * Left out of serialisation because IBubbleCommand is not Serializable. It is null after a
     * message is read back and must be bound again.
     */
    private transient IBubbleCommand bubbleCommand;

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public void setBgPicUrl(String bgPicUrl) {
        this.bgPicUrl = bgPicUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getPushButtonText() {
        return pushButtonText;
    }

    public void setPushButtonText(String pushButtonText) {
        this.pushButtonText = pushButtonText;
    }

    public String getPushButtonUrl() {
        return pushButtonUrl;
    }

    public void setPushButtonUrl(String pushButtonUrl) {
        this.pushButtonUrl = pushButtonUrl;
    }

    public int getShowDelaySec() {
        return showDelaySec;
    }

    public void setShowDelaySec(int showDelaySec) {
        this.showDelaySec = showDelaySec;
    }

    public long getShowAfterSec() {
        return showAfterSec;
    }

    public void setShowAfterSec(long showAfterSec) {
        this.showAfterSec = showAfterSec;
    }

    public int getShowFrequency() {
        return showFrequency;
    }

    public void setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public MsgAction getMsgAction() {
        return msgAction;
    }

    public void setMsgAction(MsgAction msgAction) {
        this.msgAction = msgAction;
    }

    public IBubbleCommand getBubbleCommand() {
        return bubbleCommand;
    }

    public void setBubbleCommand(IBubbleCommand bubbleCommand) {
        this.bubbleCommand = bubbleCommand;
    }

    /** A copy with the same values (the action is shared) to bind its own bubble command to. */
    public MsgItem cloneSelf() {
        // Object.clone copies each field by value, so the strings, the MsgAction and even the
        // bubble command reference are shared until a setter replaces them.
        try {
            return (MsgItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // This catch cannot be reached because the class implements Cloneable. The
            // AssertionError marks that rather than returning null.
            throw new AssertionError(e);
        }
    }

    /** One line per message of a map of messages keyed by message id, for reports. */
    public static String printMsgItemMap(Map map) {
        StringBuilder builder = new StringBuilder();
        // A null map yields an empty string rather than an exception.
        if (map != null) {
            // The map is raw, so each entry is cast. Each line is key, colon, value's toString and
            // newline, for example "m1: MsgItem{...}\n", in the map's own iteration order.
            for (Object entry : map.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                builder.append(e.getKey()).append(": ").append(e.getValue()).append("\n");
            }
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // Leaves out the bubble command. The action is rendered through MsgAction.toString, or as
        // "null" when it is unset.
        return "MsgItem{messageId='" + messageId + "', bussinessId='" + bussinessId + "', messageType="
                + messageType + ", showType=" + showType + ", title='" + title + "', text='" + text
                + "', bgPicUrl='" + bgPicUrl + "', h5Url='" + h5Url + "', pushButtonText='"
                + pushButtonText + "', pushButtonUrl='" + pushButtonUrl + "', showDelaySec="
                + showDelaySec + ", showAfterSec=" + showAfterSec + ", showFrequency=" + showFrequency
                + ", endTime=" + endTime + ", duration=" + duration + ", msgAction=" + msgAction + "}";
    }
}
