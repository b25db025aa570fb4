/*
 * Parses the game-timing reply into traceId, an optional list of SingleInstructionModel, and
 * duration. It shows the raw JSON through the handler if one is present, then runs parseCommon. It
 * stops when ret is non-zero, which leaves the fields at their defaults: null, null and 0. A
 * JSONException partway through keeps whatever was parsed before it and logs at info level.
 */
package app.zenvario.judge.api.response;

import app.zenvario.ZenvaRioManager;
import app.zenvario.ZenvaRioHandler;
import app.storage.Logger2;
import app.util2.JsonWrapper;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TimeLimitResponse extends BaseHttpResponse {

    public String traceId;
    public List<SingleInstructionModel> instructions;
    public int duration;

    @Override
    public void parse(JsonWrapper jsonData) {
        ZenvaRioHandler antiAddictHandler = ZenvaRioManager.getInstance().getHandler();
        String info = "返回数据: " + jsonData.toString();
        if (antiAddictHandler != null) {
            antiAddictHandler.showServerData(info);
        }
        parseCommon(jsonData);
        // A non-zero ret skips all field parsing.
        if (ret != 0) {
            return;
        }
        try {
            if (jsonData.has("traceId")) {
                traceId = jsonData.optString("traceId");
            }
            if (jsonData.has("context")) {
                jsonData.optString("context");
            }
            if(jsonData.has("instructions")) {
                JSONArray instructionArray = jsonData.getJSONArray("instructions");
                // instructions stays null, not empty, when the array is missing or has zero
                // entries, so readers must check for null.
                if (instructionArray.length() > 0) {
                    instructions = new ArrayList<SingleInstructionModel>();
                    for (int i = 0; i < instructionArray.length(); i++) {
                        // getJSONObject throws for an element that is not an object; the catch
                        // below then leaves the list holding only the earlier elements.
                        SingleInstructionModel instruction = new SingleInstructionModel(instructionArray.getJSONObject(i));
                        instructions.add(instruction);
                    }
                }
            }
            if (jsonData.has("duration")) {
                // A missing duration leaves the field at 0.
                duration = jsonData.optInt("duration");
            }
        } catch (JSONException e) {
            Logger2.info("JudgeTimingResponse parse json error");
        }
    }
}
