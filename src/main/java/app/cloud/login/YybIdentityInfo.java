/*
 * Holds four identity strings, each defaulting to empty, with EMPTY as a shared instance. toString
 * prints them under labels that differ slightly from the field names.
 */
package app.cloud.login;

import app.storage.Logger;
import app.util.TextHelper;

import org.json.JSONObject;

public class YybIdentityInfo {
    public String guid = "";
    public String sourceGuid = "";
    public String openId = "";
    public String infoJson = "";
    public static final YybIdentityInfo EMPTY = new YybIdentityInfo();

    /**
     * Uses the same key mapping as CGInfo.Builder's private parser (yybGuid, yybSourceGuid,
     * openId, yybInfoJson), but takes an already parsed object and logs it first. A null argument
     * throws on the logging line.
     */
    public static YybIdentityInfo parse(JSONObject json) {
        Logger.info("YSDK_CG_LOGIN", TextHelper.newBuilder("parse= ").append(json.toString()).toString());
        YybIdentityInfo infoLocal = new YybIdentityInfo();
        infoLocal.guid = json.optString("yybGuid", "");
        infoLocal.sourceGuid = json.optString("yybSourceGuid", "");
        infoLocal.openId = json.optString("openId", "");
        infoLocal.infoJson = json.optString("yybInfoJson", "");
        return infoLocal;
    }

    @Override
    public String toString() {
        return "YybIdentityInfo{guid='" + guid + '\'' +
                ", yybSourceGuid='" + sourceGuid + '\'' +
                ", yybOpenId='" + openId + '\'' +
                ", yybInfoJson='" + infoJson + '\'' +
                '}';
    }
}
