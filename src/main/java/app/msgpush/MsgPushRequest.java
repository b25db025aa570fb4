/*
 * Builds a request to the message push endpoint and passes its outcome to a callback the caller
 * supplies. The constructor records the user's identity, token, message list, scene name and
 * visitor flag. getRequestPath later turns these, with SDK configuration and login state, into a
 * query string on the request URL. Success and failure both produce a MsgPushResponse, so the
 * callback gets one response type and tells the two apart by its result fields.
 */
package app.msgpush;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

import app.zenvario.ZenvaRioManager;
import app.storage.Logger2;
import app.user.LoginManager;
import app.util.TextHelper;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;

public class MsgPushRequest extends BaseHttpRequest {
    public String msgList;
    public ePlatform platform;
    public String openId;
    public String accessToken;
    public String scene = "";
    public HttpCallback callback;
    public boolean isVisitor = false;
    /**
     * The constructor does not set this; callers assign it before sending, and it is sent as
     * pay_errcode.
     */
    public String payErrorCode; // 透传下来

    public MsgPushRequest(int sceneCode, ePlatform platform, String openId, String accessToken, String msgList, HttpCallback callback) {
        super("/msg/msg_push");
        this.msgList = msgList;
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.callback = callback;
        // Only codes 1, 2 and 3 have a scene name; any other code makes PageTypeMapper throw
        // NullPointerException here, so the request is never created.
        this.scene = PageTypeMapper.sceneName(sceneCode);
        // Read once at construction, so a later change in the restriction state does not change
        // this request's is_visitor value.
        this.isVisitor = ZenvaRioManager.getInstance().isAddictionRestricted();
    }

    @Override
    public void onSuccess(int code, JsonWrapper jsonWrapper) {
        Logger2.info("MSG_PUSH", jsonWrapper.toString());
        BaseHttpResponse response = new MsgPushResponse();
        response.setResult(code, jsonWrapper);
        // The callback is optional; without one, the response is built and dropped.
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        BaseHttpResponse response = new MsgPushResponse();
        response.setError(code, msg);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public String getRequestPath() {
        // Parameters are added in this order: access_token, msg_list, openappid, regChannel,
        // channel, offerid, scene, is_visitor, pay_errcode, is_new_user, then the shared common
        // parameters. openappid and is_new_user are appended without URL encoding.
        StringBuilder builder = TextHelper.newBuilderTwo("access_token", "=");
        builder.append(UrlEncoder.encode(this.accessToken));
        builder.append("&");
        builder.append("msg_list");
        builder.append("=");
        builder.append(UrlEncoder.encode(this.msgList));
        builder.append("&");
        builder.append("openappid");
        builder.append("=");
        builder.append(SdkConfig.getInstance().getOpenAppId());
        builder.append("&");
        builder.append("regChannel");
        builder.append("=");
        builder.append(UrlEncoder.encode(LoginManager.getInstance().getRegisterChannelId()));
        builder.append("&");
        builder.append("channel");
        builder.append("=");
        builder.append(UrlEncoder.encode(SdkConfig.getInstance().getChannel()));
        builder.append("&");
        builder.append("offerid");
        builder.append("=");
        builder.append(UrlEncoder.encode(SdkConfig.getInstance().getAppId()));
        TextHelper.appendThree(builder, "&", "scene", "=");
        builder.append(UrlEncoder.encode(this.scene));
        builder.append("&");
        builder.append("is_visitor");
        builder.append("=");
        // A restricted user gives is_visitor=1; any other user gives is_visitor=0.
        builder.append(UrlEncoder.encode(this.isVisitor ? "1" : "0"));
        builder.append("&");
        builder.append("pay_errcode");
        builder.append("=");
        builder.append(UrlEncoder.encode(this.payErrorCode));
        builder.append("&");
        builder.append("is_new_user");
        builder.append("=");
        builder.append(LoginManager.getInstance().getLoginRecord().getUserType());
        // Logged before the common parameters are added, so this log line does not include them.
        Logger2.debug(builder.toString());
        try {
            // If building the common parameters throws, the whole path is dropped and an empty
            // string is returned instead of a partial URL.
            builder.append(buildParams(platform,openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR","获取URL通用参数异常");
            return "";
        }
        return getRequestUrl() + "?" + builder.toString();
    }
}
