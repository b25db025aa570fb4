package com.tencent.ysdk.module.antiaddiction.impl.model;

import org.json.JSONObject;

/** One anti-addiction instruction of the server: what to show the player and how. */
public class SingleInstructionModel {
    public int type;
    public String title;
    public String msg;
    public int modal;
    public String ruleFamily;
    public String url;

    /** Absent fields read as 0 or "". */
    public SingleInstructionModel(JSONObject json) {
        type = json.optInt("type");
        title = json.optString("title");
        msg = json.optString("msg");
        modal = json.optInt("modal");
        ruleFamily = json.optString("ruleFamily");
        url = json.optString("url");
    }

    @Override
    public String toString() {
        return "SingleInstructionModel{type=" + type + ", title='" + title + "', msg='" + msg
                + "', modal=" + modal + ", ruleFamily='" + ruleFamily + "', url='" + url + "'}";
    }
}
