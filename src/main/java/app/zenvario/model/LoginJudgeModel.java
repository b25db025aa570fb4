/*
 * Reads a login-judgment JSON object into ret, traceId and an optional instruction list. Without a
 * "ret" key the constructor returns at once and ret keeps -1. Any Throwable during parsing is
 * logged and swallowed, so the model can end up partly filled. LoginJudgeRequest builds one from
 * its nested judgeLoginData text.
 */
package app.zenvario.model;

import app.storage.Logger;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginJudgeModel {

    /**
     * -1 marks JSON that had no ret key.
     */
    public int ret = -1;
    public String traceId;
    public List<SingleInstructionModel> instructions;

    public LoginJudgeModel(JSONObject jsonObject) {
        try {
            if (!jsonObject.has("ret")) {
                return;
            }
            // optInt yields 0 for a value that cannot be read as a number.
            ret = jsonObject.optInt("ret");
            if (jsonObject.has("msg")) {
                jsonObject.optString("msg");
            }
            if (jsonObject.has("traceId")) {
                traceId = jsonObject.optString("traceId");
            }
            if (jsonObject.has("context")) {
                jsonObject.optString("context");
            }
            if (jsonObject.has("instructions")) {
                JSONArray instructionArray = jsonObject.optJSONArray("instructions");
                // optJSONArray gives null for a value that is not an array; both null and empty
                // leave instructions null.
                if(instructionArray != null && instructionArray.length() > 0) {
                    instructions = new ArrayList<>();
                    for(int i = 0; i < instructionArray.length(); i++) {
                        // A non-object entry throws here, and parsing ends with the list holding
                        // the earlier items.
                        SingleInstructionModel instruction = new SingleInstructionModel(instructionArray.getJSONObject(i));
                        instructions.add(instruction);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e("LoginJudgeModel parse json error");
        }
    }
}
