/*
 * Uploads an image for sharing as a multipart POST to the configured share info URL and passes the
 * server reply to a callback. The constructor reads the current login to pick the open id,
 * platform and app id, then reads the image file into memory and assembles the whole body up
 * front, so nothing is read at send time. configureConnection sets the matching multipart
 * Content-Type. onSuccess and onFailure each wrap the outcome in a ShareIconResponse for the
 * listener.
 */
package app.share.task;

import app.user.LoginManager;

import app.util2.JsonWrapper;
import app.util2.UrlEncoder;
import app.storage.Logger2;

import app.util.TextHelper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.MessageFormat;

/**
 * Builds a multipart/form-data POST body in the constructor: six text fields, then the image part,
 * then the closing boundary, all stored in body.
 */
public class ShareIconRequest extends BaseHttpRequest {

    public String appId;
    public String pkgName;
    public String openId;
    public ePlatform platform;
    public ShareRet.ShareType shareType;
    public HttpCallback listener;

    public ShareIconRequest(File file, ShareRet.ShareType shareType, boolean isScreenCap, HttpCallback listener) {
        super(com.tencent.ysdk.shell.framework.config.ConfigManager.getString("SHARE_INFO_URL", "https://ysdkwebs.qq.com/iconshare/share_info"));
        this.shareType = shareType;
        String data = "";
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        ePlatform platform;
        // With no login result, openId stays empty and the platform falls back to QQ.
        if (ret != null) {
            data = ret.open_id;
            platform = ePlatform.getEnum(ret.platform);
        } else {
            platform = ePlatform.QQ;
        }
        openId = data;
        this.platform = platform;
        // Only QQ and WX are kept; any other platform is treated as QQ, so the app id comes from
        // getQqAppId unless the platform is WX.
        ePlatform compPlatform = ePlatform.QQ;
        if ((ePlatform.QQ == platform || ePlatform.WX == platform)) {
            compPlatform = platform;
        }
        if (compPlatform.val() == ePlatform.WX.val()) {
            appId = SdkConfig.getInstance().getWxAppId();
        } else {
            appId = SdkConfig.getInstance().getQqAppId();
        }
        pkgName = UrlEncoder.encode(SdkConfig.getInstance().getContext().getPackageName());
        this.listener = listener;
        // The six text fields are built in a fixed order (appid, pkgname, openid, isScreenCap,
        // shareType, orientation) and turned into bytes with the platform default charset.
        byte[] sPar = new StringBuilder().append(this.buildFormField("appid", appId))
                .append(this.buildFormField("pkgname", pkgName))
                .append(this.buildFormField("openid", openId))
                .append(this.buildFormField("isScreenCap", isScreenCap ? "1" : "0"))
                .append(this.buildFormField("shareType", this.shareType.name()))
                .append(this.buildFormField("orientation", SdkConfig.getInstance().getScreenDir().name()))
                .toString().getBytes();
        // This boundary must match the one in the Content-Type header set in configureConnection;
        // changing one without the other breaks parsing on the server.
        String boundary = "------WebKitFormBoundarytxaLyddD7upAabGx";
        String string = "\r\n";
        // Header of the image part: boundary line, Content-Disposition naming the field image with
        // the file name put into {0} by MessageFormat, Content-Type image/png, then an empty line
        // before the raw bytes.
        byte[] bytes = MessageFormat.format(TextHelper.concat3(TextHelper.concat5(boundary,
                string, "Content-Disposition: form-data; name=\"image\"; filename=\"{0}\"", string,
                "Content-Type: image/png"), string, string), file.getName()).getBytes();
        // Closing delimiter: the boundary followed by "--", which ends the multipart body.
        byte[] lastBoundary = ("\r\n" + boundary + "--\r\n").getBytes();

        byte[] fileBytes;
        // The whole file is read in 1024-byte chunks into memory; on a read error fileBytes is set
        // to null.
        try {
            FileInputStream inStream = new FileInputStream(file);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = inStream.read(buf)) != -1) {
                outStream.write(buf, 0, len);
            }
            inStream.close();
            outStream.close();
            fileBytes = outStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fileBytes = null;
        } catch (IOException e) {
            e.printStackTrace();
            fileBytes = null;
        }

        byte[] contentBytes = ShareIconRequest.this.concatBytes(bytes, fileBytes);
        // Final body order: text fields, image header, file bytes, closing delimiter.
        body = ShareIconRequest.this.concatBytes(sPar, concatBytes(contentBytes, lastBoundary));
    }

    @Override
    public void onSuccess(int ret, JsonWrapper bout) {
        ShareIconResponse resp = new ShareIconResponse();
        resp.setResult(ret, bout);
        if (null != listener) {
            listener.onResponse(resp);
        }
    }

    @Override
    public void onFailure(int ret, String msg) {
        ShareIconResponse resp = new ShareIconResponse();
        resp.setError(ret, msg);
        if (null != listener) {
            listener.onResponse(resp);
        }
    }

    @Override
    public void configureConnection(HttpURLConnection conn) {
        super.configureConnection(conn);
        // The header boundary is two hyphens shorter than the delimiter lines in the body, because
        // each multipart delimiter is "--" followed by the boundary.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundarytxaLyddD7upAabGx");
    }

    @Override
    public String getHostName() {
        return "ysdkwebs.qq.com";
    }

    @Override
    public String getRequestPath() {
        // Returns the same configured URL, with the same default, that the constructor passes to
        // super.
        return com.tencent.ysdk.shell.framework.config.ConfigManager.getString("SHARE_INFO_URL", "https://ysdkwebs.qq.com/iconshare/share_info");
    }

    /**
     * Returns a new array holding a's bytes followed by b's, e.g. lengths 3 and 5 give 8 with b
     * starting at index 3; both must be non-null.
     */
    public final byte[] concatBytes(byte[] a, byte[] b) {
        byte[] buff = new byte[a.length + b.length];
        System.arraycopy(a, 0, buff, 0, a.length);
        System.arraycopy(b, 0, buff, a.length, b.length);
        return buff;
    }

    /**
     * Builds one text part: the delimiter line, CRLF, the pieces appended by
     * TextHelper.appendFour, then a trailing CRLF; MessageFormat then puts name into {0} and value
     * into {1}. Each field is also logged with its value.
     */
    public final String buildFormField(String name, String value) {
        String ADD_MSG_BODY_KEY = "------WebKitFormBoundarytxaLyddD7upAabGx";
        String KEY_TEMPLATE = "\r\n";
        String VALUE_TEMPLATE = "{1}";
        String ADD_MSG_TEXT = "Content-Disposition: form-data; name=\"{0}\"";
        Logger2.info("GetSharePic", name + ": " + value);
        StringBuilder sb = new StringBuilder();
        sb.append(ADD_MSG_BODY_KEY);
        sb.append(KEY_TEMPLATE);
        TextHelper.appendFour(sb, ADD_MSG_TEXT, KEY_TEMPLATE, KEY_TEMPLATE, VALUE_TEMPLATE);
        sb.append(KEY_TEMPLATE);
        return MessageFormat.format(sb.toString(), name, value);
    }
}
