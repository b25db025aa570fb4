/*
 * Shares a web page link to WeChat, with a thumbnail fetched from a URL. On a background thread
 * the task reads the whole resource at url into memory. On the UI thread it then wraps webpageUrl,
 * title, description and those bytes in a WeChat webpage message, sent to a chat or the timeline
 * according to shareType. Download success or failure is reported through the module; a failed
 * download sends nothing.
 */
package app.share.ui;

import app.sdk.lib.core.module.share.ui.ShareModule;
import android.os.AsyncTask;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.ysdk.module.share.impl.ShareRet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.util.TextHelper;

public class WXUrlShareTask extends AsyncTask {
    public final ShareModule shareManager;
    public final String url;
    public final ShareRet.ShareType shareType;
    public final String webpageUrl;
    public final String title;
    public final String description;

    /**
     * Set only when a download completes; if it is still null afterwards, the post step skips
     * sending.
     */
    public byte[] thumbData;

    public WXUrlShareTask(ShareModule shareManager, String url, ShareRet.ShareType shareType, String webpageUrl, String title, String description) {
        this.shareManager = shareManager;
        this.url = url;
        this.shareType = shareType;
        this.webpageUrl = webpageUrl;
        this.title = title;
        this.description = description;
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            // Reads the response body in 1 KB chunks until end of stream, so the whole resource is
            // held in memory; the bytes become the thumbnail as they are, with no decoding or
            // scaling.
            InputStream inputStream = new URL(url).openConnection().getInputStream();
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                stream.write(buffer, 0, read);
            }
            byte[] bytes = stream.toByteArray();
            stream.close();
            inputStream.close();
            thumbData = bytes;
            // The success report comes after the bytes are stored; an IOException anywhere above
            // skips it and reports -1 instead.
            shareManager.reportShareResult(0, "0","", "requestWX_Download_Image");
        } catch (IOException e) {
            e.printStackTrace();
            shareManager.reportShareResult(-1, "-1", "downloadImageError", "requestWX_Download_Image");
        }
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Runs on the UI thread after doInBackground and reads the thumbData set there.
        if(thumbData != null){
            if (shareType == ShareRet.ShareType.WXFriendURL) {
                WXShareHelper wxShare = shareManager.wxShare;
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = webpageUrl;
                // The link the recipient opens is webpageUrl, not the url the thumbnail came from.
                WXMediaMessage message = new WXMediaMessage(webpageObject);
                message.title = title;
                message.description = description;
                message.thumbData = thumbData;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is "WXShare" followed by the current time in milliseconds.
                req.transaction = TextHelper.newBuilder("WXShare").append(System.currentTimeMillis()).toString();
                req.message = message;
                // Scene 0 targets a WeChat chat; the timeline branch differs only in using scene
                // 1.
                req.scene = 0;
                wxShare.api.sendReq(req);
            } else if (shareType == ShareRet.ShareType.WXTimeLineURL) {
                WXShareHelper wxShare = shareManager.wxShare;
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = webpageUrl;
                WXMediaMessage message = new WXMediaMessage(webpageObject);
                message.title = title;
                message.description = description;
                message.thumbData = thumbData;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = TextHelper.newBuilder("WXShare").append(System.currentTimeMillis()).toString();
                req.message = message;
                req.scene = 1;
                wxShare.api.sendReq(req);
            }
        }
    }

}
