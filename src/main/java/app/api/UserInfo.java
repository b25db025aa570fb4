/*
 * Extends PersonInfo with a base avatar URL and fills the small, middle and large picture fields
 * from what a login platform returns. For WX and QQ, a URL ending in a size suffix is cut back to
 * a base and rebuilt with that platform's three sizes. Other QQ values are parsed as JSON, and any
 * other platform only logs.
 */
package app.api;

import app.storage.Logger2;
import app.util.TextHelper;
import app.util2.JsonWrapper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;

import org.json.JSONException;

public class UserInfo extends PersonInfo {
    public UserInfo(){
        super();
    }
    public String pictureUrl = "";

    public void setPictureUrl(ePlatform platform, String urls){
        if (ePlatform.WX == platform) { // 微信用户返回的是一个url，需要自行组合,图片大小可以是 0 46 64 96 132
            if (urls.endsWith("/0") || urls.endsWith("/46") || urls.endsWith("/96") || urls.endsWith("/132") || urls.endsWith("/64")) {
                // For example ".../abc/64" becomes ".../abc", giving small ".../abc/46", middle
                // ".../abc/96" and large ".../abc/132". A URL with no listed suffix is used whole
                // as the base.
                urls = urls.substring(0, urls.lastIndexOf("/"));
            }
            pictureUrl = urls;
            pictureSmall = TextHelper.concat(pictureUrl, "/46");
            pictureMiddle = TextHelper.concat(pictureUrl, "/96");
            pictureLarge = TextHelper.concat(pictureUrl, "/132");
        } else if (ePlatform.QQ == platform) {
            // 首先尝试是否是以图片尺寸结尾的url
            if (urls.endsWith("/30") || urls.endsWith("/50") || urls.endsWith("/100")) {
                urls = urls.substring(0, urls.lastIndexOf("/"));
                pictureUrl = urls;
                pictureSmall = TextHelper.concat(pictureUrl, "/30");
                pictureMiddle = TextHelper.concat(pictureUrl, "/50");
                pictureLarge = TextHelper.concat(pictureUrl, "/100");
            } else { // 如果QQ返回的是一个标准的json数据，尝试使用json解析之
                JsonWrapper wrapper;
                try {
                    // In this branch pictureUrl is left as it was. If parsing throws, the catch
                    // only logs, leaving any picture field not yet assigned unchanged.
                    wrapper = new JsonWrapper(urls);
                    pictureSmall = wrapper.getString("small_url");
                    pictureMiddle = wrapper.getString("middle_url");
                    pictureLarge = wrapper.getString("big_url");
                } catch (JSONException e) {
                    Logger2.info("YSDK_USER_PERSON", "bad avatar json string");
                }
            }
        }else{
            Logger2.info("YSDK_USER_PERSON",TextHelper.newBuilder("bad platform:").append(platform.platformStr()).toString());
        }
    }

    @Override
    public String toString() {
        String result = "";

        String temp = TextHelper.newBuilder("pictureURL: ")
                .append(pictureUrl)
                .append("\n").toString();

        result += temp;

        // The pictureURL line follows the PersonInfo text.
        return super.toString() + result;
    }
}
