/*
 * Turns one raw client JSON message into a Command through SdkUtils.createCgClientCommand. It
 * reads eventType, data and traceId, and drops any message whose traceId was already seen. Null
 * input, malformed JSON and duplicate messages all give DefaultCommand.DEFAULT.
 */
package ysdk.cloudgame.command;

import static app.util.TextHelper.logExceptionMessage;
import static app.util.TextHelper.newBuilder;

import android.text.TextUtils;

import app.storage.Logger2;
import app.report.SdkUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 指令解析器
 *
 */
public class CommandParser {

    /**
     * Static, so duplicates are caught across all parser instances; entries are never removed.
     */
    public static final Set<String> executedTraceIds = new HashSet<>();

    /**
     * @param data 云游戏客户端发送过来的数据
     * @return 指令对象
     */
    public Command parse(String data) {
        if (data == null) {
            return DefaultCommand.DEFAULT;
        }
        try {
            JSONObject json = new JSONObject(data);
            String eventType = json.optString("eventType");
            String command = json.optString("data");
            String traceId = json.optString("traceId");

            // An empty traceId is never deduplicated; a new traceId is recorded before the command
            // is created, so a retry with the same traceId is dropped even if creation threw the
            // first time.
            if (!TextUtils.isEmpty(traceId) && executedTraceIds.contains(traceId)) {
                Logger2.log("YSDK_CG_LOGIN", "this command is executed:" + traceId);
                return DefaultCommand.DEFAULT;
            }
            if (!TextUtils.isEmpty(traceId)) {
                executedTraceIds.add(traceId);
                Logger2.log("YSDK_CG_LOGIN", "add this command:" + traceId);
            }
            return SdkUtils.createCgClientCommand(eventType, command);
        } catch (Exception e) {
            logExceptionMessage(e, newBuilder("parse client event fail."), "YSDK_CG_LOGIN");
        }
        return DefaultCommand.DEFAULT;
    }
}
