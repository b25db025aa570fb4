/*
 * Holds the state of a cloud-game login. This covers host app and user credentials, cloud user
 * credentials, payment tokens, and identity data taken from a decoded payload. The nested Builder
 * fills one fresh instance: it decodes the raw string with CodecUtil, parses the text as JSON,
 * then extracts "others_extra" and reads the "yyb_extra" entry into two different holder types.
 * Parse problems are logged and replaced by empty JSON or the shared EMPTY holders instead of
 * being thrown. The valid flag behind isValid is never set by parse, so a caller has to assign it.
 */
package app.cloud.login;

import android.text.TextUtils;

import app.util.hex.CodecUtil;
import app.storage.Logger;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class CGInfo {
    public String source;
    /**
     * The default of 6 is the key that HandlerRegistry maps to GameInnerLoginHandler.
     */
    public int loginMode = 6;
    public String hostAppid;
    public String hostUserToken;
    public String hostUserId;
    public String offerId = "";
    public String payToken = "";
    public int hostUserType;
    public String cloudUserId = "";
    public String cloudUserToken = "";
    public String data = "";
    public String cgExtra = "";
    /**
     * Read by isValid. Nothing in this class sets it, so it stays false until a caller assigns it.
     */
    public boolean valid;
    public ePlatform platform = ePlatform.None;
    /**
     * Shared default instance. Its fields are public, so a write to any of them is seen by every
     * reference to EMPTY.
     */
    public static final CGInfo EMPTY = new CGInfo();
    public YybInfo yybInfo = YybInfo.EMPTY;
    public YybIdentityInfo yybIdentityInfo = YybIdentityInfo.EMPTY;
    public String proxyCode = "";
    public String refreshToken = "";
    public int loginChannel;

    /**
     * Returns the shared YybInfo.EMPTY when a caller has set yybInfo to null, so readers never
     * need their own null check.
     */
    public YybInfo getYybInfo() {
        return yybInfo == null ? YybInfo.EMPTY : yybInfo;
    }

    /**
     * Null-safe: a null reference counts as invalid, the same as an instance whose flag is false.
     */
    public static boolean isValid(CGInfo info) {
        return info != null && info.valid;
    }

    /**
     * Create a Builder, call parse, then read the info field. Each Builder owns one CGInfo, so a
     * second parse call overwrites fields on that same object.
     */
    public static class Builder {
        public CGInfo info;

        public Builder() {
            info = new CGInfo();
        }

        public Builder parse(String cgInfoData) {
            // "none" marks an absent cloud-game info payload
            if (TextUtils.isEmpty(cgInfoData) || "none".equals(cgInfoData)) {
                // This early return leaves cgExtra, yybInfo and yybIdentityInfo at their defaults
                // ("" and EMPTY). The path below sets cgExtra to "none" when it has no value.
                info.data = "";
                return this;
            }
            // The decoded text is stored before parsing, so toString still shows it when the JSON
            // below fails to parse.
            info.data = CodecUtil.decode(cgInfoData);
            JSONObject cgJson;
            // An empty decoded string becomes an empty object, so every opt lookup below returns
            // its default instead of failing.
            if (TextUtils.isEmpty(info.data)) {
                cgJson = new JSONObject();
            } else {
                try {
                    cgJson = new JSONObject(info.data);
                } catch (Exception e) {
                    Logger.error("YSDK", e.getMessage());
                    cgJson = new JSONObject();
                }
            }
            String othersExtra = cgJson.optString("others_extra");
            // A missing or empty "others_extra" is normalised to "none", the same marker used for
            // absent input.
            if (TextUtils.isEmpty(othersExtra)) {
                othersExtra = "none";
            }
            info.cgExtra = othersExtra;
            // Both parsers read the same "yyb_extra" key in different shapes. optJSONObject only
            // matches a nested object, while optString also accepts a JSON string. So when the
            // value is a string, yybInfo becomes EMPTY but yybIdentityInfo can still be filled.
            info.yybInfo = parseFromCGInfo(cgJson);
            info.yybIdentityInfo = parseYYBIdentityInfo(cgJson);
            return this;
        }

        /**
         * Reads "yyb_extra" as text and parses it again as JSON into the four identity strings.
         */
        private YybIdentityInfo parseYYBIdentityInfo(JSONObject cgjson) {
            Logger.info("YSDK_CG_LOGIN", "parseFromCGInfo= " + cgjson.toString());
            String yybExtraStr = cgjson.optString("yyb_extra");
            if (TextUtils.isEmpty(yybExtraStr)) {
                Logger.info("YSDK_CG_LOGIN", "parseFromCGInfo yybExtraStr == null");
                return YybIdentityInfo.EMPTY;
            }

            YybIdentityInfo infoInner = new YybIdentityInfo();
            try {
                JSONObject json = new JSONObject(yybExtraStr);
                infoInner.guid = json.optString("yybGuid", "");
                infoInner.sourceGuid = json.optString("yybSourceGuid", "");
                infoInner.openId = json.optString("openId", "");
                infoInner.infoJson = json.optString("yybInfoJson", "");
            } catch (JSONException e) {
                Logger.error("YSDK_CG_LOGIN", "parseFromCGInfo fail " + e.getMessage());
            }
            return infoInner;

        }

        /**
         * Reads "yyb_extra" as a nested object into a YybInfo. It returns the shared EMPTY when
         * the key is absent or not an object, or when anything throws.
         */
        private YybInfo parseFromCGInfo(JSONObject cgjson) {
            try {
                YybInfo infoLocal = new YybInfo();
                JSONObject json = cgjson.optJSONObject("yyb_extra");
                if (json == null) {
                    return YybInfo.EMPTY;
                }
                infoLocal.guid = json.optString("guid");
                json.optString("deviceId");
                // optInt yields 0 when the key is absent or its value is not numeric.
                infoLocal.yybPluginVersion = json.optInt("yybPluginVersion");
                return infoLocal;
            } catch (Exception e) {
                Logger.error("YSDK", e.getMessage());
                return YybInfo.EMPTY;
            }
        }
    }

    @Override
    public String toString() {
        // Concatenates every field, with the nested holders printed through their own toString.
        return "CGInfo{" +
                "source='" + source + '\'' +
                ", hostAppid='" + hostAppid + '\'' +
                ", hostUserId='" + hostUserId + '\'' +
                ", hostUserToken='" + hostUserToken + '\'' +
                ", loginMode=" + loginMode +
                ", offerId='" + offerId + '\'' +
                ", payToken='" + payToken + '\'' +
                ", hostUserType=" + hostUserType +
                ", cloudUserId='" + cloudUserId + '\'' +
                ", cloudUserToken='" + cloudUserToken + '\'' +
                ", data='" + data + '\'' +
                ", cgExtra='" + cgExtra + '\'' +
                ", yybInfo=" + yybInfo +
                ", yybIdentityInfo=" + yybIdentityInfo +
                ", loginChannel=" + loginChannel +
                ", isValid=" + valid +
                ", platform=" + platform +
                ", proxyCode='" + proxyCode + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }

}
