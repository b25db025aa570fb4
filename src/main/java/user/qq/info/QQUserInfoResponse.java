/*
 * Turns a profile reply into a UserInfo. The constructor seeds userInfo with the openId. When ret
 * is 0, parse fills in nickname, gender, picture URL, the optional user_id, country, city and
 * province, logs the result and passes it to SdkUtils.handleUserInfo. Any other ret only logs the
 * raw response.
 */
package user.qq.info;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import org.json.JSONException;

import app.api.UserInfo;
import app.storage.Logger2;
import app.util2.JsonWrapper;
import app.report.SdkUtils;
import app.util.TextHelper;

public class QQUserInfoResponse extends BaseHttpResponse {

    public UserInfo userInfo;

    public QQUserInfoResponse(String openId) {
        userInfo = new UserInfo();
        userInfo.openId = openId;
    }

    @Override
    public void parse(JsonWrapper response) {
        // The base class fills the result codes; fields are parsed only when ret is 0.
        super.parseCommon(response);
        if (ret == 0) {
            try {
                userInfo.nickName = response.getString("nickname");
                userInfo.gender = response.getString("gender");
                // qq_face_url is preferred. figureurl is read only when qq_face_url is absent, and
                // the one chosen URL is handed to setPictureUrl for ePlatform.QQ.
                String qqFaceUrl = "";
                if (response.has("qq_face_url")) {
                    qqFaceUrl = response.getString("qq_face_url");
                } else {
                    qqFaceUrl = response.getString("figureurl");
                }
                userInfo.setPictureUrl(ePlatform.QQ, qqFaceUrl);

                // user_id is optional; when it is absent, userId keeps whatever UserInfo set it
                // to.
                if (response.has("user_id")) {
                    userInfo.userId = response.getString("user_id");
                }
                userInfo.country = response.getString("country");
                userInfo.city = response.getString("city");
                userInfo.province = response.getString("province");
                Logger2.info("YSDK_USER_QQ", userInfo.toString());
                // This runs only after every field is read. A JSONException partway through skips
                // it and leaves userInfo partly filled.
                SdkUtils.handleUserInfo(userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger2.warnMessage(response.toString());
        }

    }

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        // The constructor always sets userInfo, so this check matters only if a caller sets the
        // field to null.
        if (userInfo != null) {
            info.append(TextHelper.newBuilder(
                    "&nickName=").append(userInfo.nickName).toString());
            info.append("&gender=" + userInfo.gender);
            info.append("&pictureSmall=" + userInfo.pictureSmall);
            info.append("&pictureMiddle=" + userInfo.pictureMiddle);
            info.append("&pictureLarge=" + userInfo.pictureLarge);
            info.append("&province=" + userInfo.province);
            info.append("&country=" + userInfo.country);
            info.append("&city=" + userInfo.city);
        }
        return super.toString() + info.toString();
    }

}
