/*
 * Handles the server reply to an image-share request for BBS and WeChat targets. On success it
 * downloads the returned image URL to the cache in a background task. Then, on the UI thread, it
 * either hands the file to the SDK's community editor page or decodes it and sends it to WeChat as
 * an image message for a chat or the timeline. It reads the module's shared params and WeChat
 * helper, writes the module's fromCapture flag, and reports each stage's outcome through
 * reportShareResult.
 */
package app.share.ui;

import app.sdk.lib.core.module.share.ui.ShareModule;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.jump.UrlJumper;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

import java.io.File;
import java.io.IOException;

import app.share.task.ShareIconResponse;
import app.storage.Logger2;
import app.util.TextHelper;

/**
 * Carries the share context from the request to the callback; every field is fixed at
 * construction.
 */
public class ImageShareTask implements com.tencent.ysdk.shell.framework.http.HttpCallback {
    public final ShareModule shareManager;
    public final File imageFile;
    public final ShareRet.ShareType shareType;
    public final String title;
    public final String description;

    public ImageShareTask(ShareModule shareManager, File imageFile, ShareRet.ShareType shareType, String title, String description) {
        this.shareManager = shareManager;
        this.imageFile = imageFile;
        this.shareType = shareType;
        this.title = title;
        this.description = description;
    }

    @Override
    public void onResponse(Object response) {
        Logger2.debug(response.toString());
        // The callback casts the reply to ShareIconResponse; ret 0 is treated as success, and
        // imgUrl then holds the image address used below.
        final ShareIconResponse rsp = (ShareIconResponse) response;
        if (rsp.ret == 0) {
            AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
                // Written in doInBackground and read in onPostExecute; it stays null when the
                // download throws, which makes the post step do nothing.
                public File downloadedFile;

                @Override
                public Object doInBackground(Object... params) {
                    try {
                        // The download and its report run off the main thread; an IOException is
                        // reported with code -1 and leaves downloadedFile null.
                        downloadedFile = ShareModule.downloadToCache(shareManager, rsp.imgUrl);
                        shareManager.reportShareResult(0, "0", "", "requestWX_Download_Image");
                    } catch (IOException e) {
                        e.printStackTrace();
                        shareManager.reportShareResult(-1, "-1", "downloadImageError", "requestWX_Download_Image");
                    }
                    // deleteOnExit only registers the path, so the local image is removed when the
                    // JVM exits normally, not at this point.
                    imageFile.deleteOnExit();
                    return null;
                }

                @Override
                public void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    // Runs on the UI thread; a missing file, whether from a failed download or a
                    // later deletion, skips every branch without a further report.
                    if (downloadedFile != null && downloadedFile.exists()) {
                        // BBS sends nothing itself: it loads the cached file and the two strings
                        // into the module's shared params object in place, registers that object
                        // with the page bridge and opens the editor page.
                        if (shareType == ShareRet.ShareType.BBS) {
                            ShareParams params = shareManager.shareParams;
                            params.imageFile = downloadedFile;
                            params.url = title;
                            params.text = description;
                            Logger2.info("YSDK MyWindowManager", "loadUrlInH5Async");
                            // The community editor in the SDK browser asks the params for the post
                            // through the page bridge.
                            JsBridge.handlers.put("bbs", params);
                            // The editor address comes from config key QZONE_EDIT_URL, with the
                            // literal used as the default when the key is absent.
                            UrlJumper.jumpToUrl(SdkConfig.getInstance().getActivity(), com.tencent.ysdk.shell.framework.config.ConfigManager.getString("QZONE_EDIT_URL", "http://qzs.qq.com/open/mobile/community/index.html#/edit?posttag=103&screenshot=1"), 8);
                        } else if (shareType == ShareRet.ShareType.WXFriend) {
                            WXShareHelper wxShare = shareManager.wxShare;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha
                            // channel, which halves the memory of the decoded bitmap.
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            Bitmap bitmap = BitmapFactory.decodeFile(downloadedFile.getPath(), options);
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // shrink the thumbnail by the integer ratio of the longer side to 150 px
                            float scale = width > height ? width / 150 : height / 150;
                            // For a 1000x600 image the divisor is 1000 / 150 = 6, so the thumbnail
                            // becomes 166x100; any longer side under 300 gives 0 or 1, so the
                            // thumbnail keeps the full size.
                            if (scale > 1.0F) {
                                width = (int) (width / scale);
                                height = (int) (height / scale);
                            }
                            WXImageObject imageObject = new WXImageObject(bitmap);
                            WXMediaMessage message = new WXMediaMessage();
                            message.mediaObject = imageObject;
                            message.title = title;
                            message.description = description;
                            // When no shrinking happened, createScaledBitmap gets the source's own
                            // size and returns the source bitmap itself, so thumb and bitmap can
                            // be one object; the isRecycled checks guard the second recycle in
                            // that case.
                            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
                            // The thumbnail bytes are taken before either bitmap is recycled,
                            // because a recycled bitmap can no longer be read.
                            message.thumbData = wxShare.bitmapToBytes(thumb);
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            if (!thumb.isRecycled()) {
                                thumb.recycle();
                            }
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The transaction tag is "WXShare" followed by the current time in
                            // milliseconds, so requests made in different milliseconds get
                            // distinct tags.
                            req.transaction = TextHelper.newBuilder("WXShare").append(System.currentTimeMillis()).toString();
                            req.message = message;
                            // Scene 0 targets a WeChat chat; the timeline branch below differs
                            // only in using scene 1 and recycling thumb before bitmap.
                            req.scene = 0;
                            wxShare.api.sendReq(req);
                        } else if (shareType == ShareRet.ShareType.WXTimeLine) {
                            WXShareHelper wxShare = shareManager.wxShare;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            Bitmap bitmap = BitmapFactory.decodeFile(downloadedFile.getPath(), options);
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // shrink the thumbnail by the integer ratio of the longer side to 150 px
                            float scale = width > height ? width / 150 : height / 150;
                            if (scale > 1.0F) {
                                width = (int) (width / scale);
                                height = (int) (height / scale);
                            }
                            WXImageObject imageObject = new WXImageObject(bitmap);
                            WXMediaMessage message = new WXMediaMessage();
                            message.mediaObject = imageObject;
                            message.title = title;
                            message.description = description;
                            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
                            message.thumbData = wxShare.bitmapToBytes(thumb);
                            if (!thumb.isRecycled()) {
                                thumb.recycle();
                            }
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = TextHelper.newBuilder("WXShare").append(System.currentTimeMillis()).toString();
                            req.message = message;
                            // Scene 1 posts to the WeChat timeline.
                            req.scene = 1;
                            wxShare.api.sendReq(req);
                        }
                    }
                }
            };
            // execute returns at once, so the flag reset and the "requestWX" success report below
            // happen before the download finishes; the download reports its own result separately.
            asyncTask.execute();
            // Clears the module's capture flag, which SharePanel copies into ShareRet.isFromCap on
            // a BBS click.
            shareManager.fromCapture = false;
            shareManager.reportShareResult(0, "0", "", "requestWX");
        } else {
            Logger2.warn("share get bad response");
            // The server's errorCode and msg are forwarded; no download starts and nothing is
            // shared.
            shareManager.reportShareResult(-1, String.valueOf(rsp.errorCode), rsp.msg, "requestWX");
        }
        // Runs on both branches, so the local upload file is scheduled for removal at exit even
        // when the server rejects it.
        imageFile.deleteOnExit();
    }

}
