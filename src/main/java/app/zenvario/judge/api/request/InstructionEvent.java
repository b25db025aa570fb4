/*
 * Reports that a rule's instruction was executed. Both callbacks are empty, so no caller learns
 * the outcome. getRequestPath encodes ruleName, instrTraceId and execTime, then appends the
 * buildParams output for the report's platform and openId.
 */
package app.zenvario.judge.api.request;

import app.zenvario.judge.api.param.InstructionReport;
import app.storage.Logger2;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;

public class InstructionEvent extends BaseHttpRequest {

    public InstructionReport params3;

    public InstructionEvent( InstructionReport request) {
        super("/hope/reportExecute");
        this.params3 = request;
    }

    @Override
    public void onSuccess(int httpCode, JsonWrapper jsonData) {
    }

    @Override
    public void onFailure(int errorCode, String errorDesc) {
    }

    @Override
    public String getRequestPath() {
        // The string fields go to UrlEncoder directly; execTime is converted to a string first.
        StringBuilder stringBuilder = new StringBuilder().append("?").append("ruleName").append("=");
        stringBuilder.append(UrlEncoder.encode(params3.ruleName));
        stringBuilder.append("&").append("instrTraceId").append("=").append(UrlEncoder.encode(params3.instrTraceId));
        stringBuilder.append("&").append("execTime").append("=").append(UrlEncoder.encode(String.valueOf(params3.execTime)));
        String commonArgs;
        try {
            // On failure an empty path is returned after logging.
            commonArgs = buildParams(params3.platform, params3.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR","获取URL通用参数异常");
            return "";
        }
        return getRequestUrl() + stringBuilder.append(commonArgs).toString();
    }
}
