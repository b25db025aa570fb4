/*
 * Copies the display fields of a server instruction into the result the game receives and attaches
 * a trace id. toString puts every field on one line for logs.
 */
package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

/** An anti-addiction instruction as the game receives it, with the trace id of its answer. */
public class AntiAddictRet {
    public int type;
    public String title = "";
    public String msg = "";
    public int modal;
    public String ruleFamily = "";
    public String url = "";
    public String traceId = "";

    public AntiAddictRet(SingleInstructionModel instruction, String traceId) {
        // With a null instruction the fields keep their defaults, type and modal 0 and the strings
        // empty, so the game still gets a result that carries only the trace id.
        if (instruction != null) {
            type = instruction.type;
            title = instruction.title;
            msg = instruction.msg;
            modal = instruction.modal;
            ruleFamily = instruction.ruleFamily;
            url = instruction.url;
        }
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        return "AntiAddictRet{type=" + type + ", title='" + title + "', msg='" + msg + "', modal="
                + modal + ", ruleFamily='" + ruleFamily + "', url='" + url + "', traceId='" + traceId + "'}";
    }
}
