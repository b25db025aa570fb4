/*
 * Turns the ad-info reply into an AdInfo after the common fields are parsed. Only ret == 0 leads
 * to reading the "data" object; any other code just logs the raw reply. Each of pic_url, action,
 * start_time and end_time is copied only when present, so missing keys leave null or 0. Parse
 * exceptions are printed and swallowed, which can leave adInfo partly filled.
 */
package app.ad;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import org.json.JSONObject;

import app.storage.Logger2;
import app.util2.JsonWrapper;

/**
 * <p>广告信息回包</p>
 *
 */
public class AdInfoResponse extends BaseHttpResponse {


    /**
     * Stays null unless ret is 0 and the reply has a "data" key.
     */
    public AdInfo adInfo;

    @Override
    public void parse(JsonWrapper jsonRspWrapper) {
        super.parseCommon(jsonRspWrapper);

        if (ret == 0) {
            try {
                if (jsonRspWrapper.has("data")) {

                    // Created before "data" is checked, so a reply like "data": null still yields
                    // an AdInfo with all-default fields.
                    adInfo = new AdInfo();

                    JSONObject adJsonObject = jsonRspWrapper.optJSONObject("data");

                    // optJSONObject gives null when "data" is not an object, which maps to "" and
                    // ends parsing below.
                    String adInfoStr = adJsonObject == null ? "" : adJsonObject.toString();

                    if (TextUtils.isEmpty(adInfoStr) || "null".equals(adInfoStr)) {
                        Logger2.info("YSDK_RSP", jsonRspWrapper.toString());
                        return;
                    }

                    JsonWrapper adInfoJsonWrapper = new JsonWrapper(adInfoStr);

                    if (adInfoJsonWrapper.has("pic_url")) {
                        adInfo.picUrl = adInfoJsonWrapper.getString("pic_url");
                    }

                    if (adInfoJsonWrapper.has("action")) {
                        adInfo.action = adInfoJsonWrapper.getString("action");
                    }

                    if (adInfoJsonWrapper.has("start_time")) {
                        // getLong throws on a non-numeric value; the catch below then skips
                        // end_time.
                        adInfo.startTime = adInfoJsonWrapper.getLong("start_time");
                    }

                    if (adInfoJsonWrapper.has("end_time")) {
                        adInfo.endTime = adInfoJsonWrapper.getLong("end_time");
                    }

                } else {
                    Logger2.info("YSDK_RSP", jsonRspWrapper.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Logger2.info("YSDK_RSP", jsonRspWrapper.toString());
        }
    }


}
