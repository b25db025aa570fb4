/*
 * Parses the PayInfoEncode reply, keeping the nested data.payInfoVertifyMsg object as JSON text
 * and the top-level code as resultCode.
 */
package app.pay.sandbox.request;

import app.storage.Logger2;
import app.util.TextHelper;
import app.util2.JsonWrapper;

import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoEncodeResponse extends BaseHttpResponse {
    public String payInfoVerifyMsg;
    public int resultCode;

    public PayInfoEncodeResponse() {
    }

    @Override
    public void parse(JsonWrapper jsonWrapper) {
        Logger2.info("sandbox_pay", TextHelper.newBuilder("parseJson: ").append(jsonWrapper.toString()).toString());
        try {
            JSONObject jsonObject = jsonWrapper.getJSONObject("data");
            // If payInfoVertifyMsg is missing, the exception is caught before code is read, so
            // resultCode stays 0.
            payInfoVerifyMsg = jsonObject.getJSONObject("payInfoVertifyMsg").toString();
            resultCode = jsonWrapper.getInt("code");
        } catch (JSONException e) {
            Logger2.error("sandbox_pay", e);
        }
    }
}
