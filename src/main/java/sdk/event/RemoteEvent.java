/*
 * Base class for events sent as text. Subclasses supply a type tag and a data string. serialize
 * puts both into a JSON object under the keys eventType and data, then passes the UTF-8 bytes of
 * that JSON to CodecUtil.encode. serializeSafely wraps serialize so that callers never handle the
 * exception.
 */
package sdk.event;

import android.text.TextUtils;

import app.util.hex.CodecUtil;
import app.storage.Logger;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程事件基类，序列化为编码后的 JSON 字符串。
 */
public abstract class RemoteEvent
{
    public abstract String getData();

    public abstract String getEventType();

    public final String serialize()
            throws JSONException
    {
        String eventType = getEventType();
        String data = getData();

        JSONObject object = new JSONObject();
        object.put("eventType", eventType);
        object.put("data", data);

        String serializedData = object.toString();
        return TextUtils.isEmpty(serializedData) ? "" : TextUtils.isEmpty(serializedData) ? "" : CodecUtil.encode(serializedData.getBytes(Charset.forName("UTF-8")));
    }

    public final String serializeSafely()
    {
        try
        {
            return serialize();
        }
        catch (Exception e)
        {
            Logger.logError("YSDK.AbstractRemoteEvent", e.getMessage());
        }
        // Any exception from serialize is logged with its message and replaced by the literal
        // "none", not only JSONException.
        return "none";
    }
}
