/*
 * Parses the certification-query reply into certRect. That field holds either the user's real-name
 * and adult status or an error code with its message. The raw JSON is first shown through the
 * handler, if one exists. parseCommon then runs before ret, errorCode and msg are read.
 */
package app.zenvario.judge.api.response;

import app.zenvario.ZenvaRioManager;
import app.zenvario.ZenvaRioHandler;
import app.util2.JsonWrapper;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import org.json.JSONObject;

/**
 * 查询用户实名认证情况
 */
public class CertificationResponse extends BaseHttpResponse {

    public CertificationRect certRect;

    @Override
    public void parse(JsonWrapper jsonData) {
        // The handler may be null; the raw reply is displayed only when one is registered.
        ZenvaRioHandler antiAddictHandler = ZenvaRioManager.getInstance().getHandler();
        String info = "返回数据: " + jsonData.toString();
        if (antiAddictHandler != null) {
            antiAddictHandler.showServerData(info);
        }
        parseCommon(jsonData);
        // The success path needs a ret of 0 and a zero errorCode. Any other case carries
        // errorCode and errorMsg into certRect.
        if (ret == 0 && errorCode == 0) {
            if (jsonData.has("traceId")) {
                jsonData.optString("traceId");
            }
            // A success reply without certInfo yields the fixed code 6001 in place of a status, so
            // certRect is still set.
            JSONObject jsonObj = jsonData.optJSONObject("certInfo");
            if (jsonObj == null) {
                certRect = new CertificationRect(6001, "certification no found");
                return;
            }
            // optInt returns 0 for a missing key, so an absent isRealName or adultType reads as 0.
            int isRealName = jsonObj.optInt("isRealName");
            int adultType = jsonObj.optInt("adultType");
            certRect = new CertificationRect(isRealName, adultType);
        } else {
            certRect = new CertificationRect(errorCode, msg);
        }
    }
}
