/*
 * Parses the pull-config reply. The whole body is kept in responseJson, and when ret is zero
 * data.sdk_conf is extracted into sdkConf. sdkConf stays null when either level is absent, and a
 * nonzero ret is only logged.
 */
package app.sdk.config.pull;

import app.storage.Logger2;
import app.util2.JsonWrapper;

import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import org.json.JSONObject;

public class PullConfigResponse extends BaseHttpResponse {

    public JSONObject sdkConf;
    public JsonWrapper responseJson;


    @Override
    public void parse(JsonWrapper jsonObject) {
        responseJson = jsonObject;
        super.parseCommon(jsonObject);
        // ret is read only after parseCommon has run on the same body.
        if (ret == 0) {
            if (jsonObject != null && jsonObject.has("data")) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null && data.has("sdk_conf")) {
                    sdkConf = data.optJSONObject("sdk_conf");
                }
            }
        } else {
            Logger2.warn("YSDK_RSP","PullNewConfigResponse failed: " + jsonObject.toString());
        }
    }
}
