/*
 * Handles the server reply to an image upload for QQ shares. On success it fills a fresh Bundle on
 * the module's qqShare request with the title, summary and returned image URL, then posts a QQ
 * friend or QZone share task to the event bus. Other share types only get the reports. In both
 * outcomes the local file is marked for deletion at exit and the module's capture flag is cleared.
 */
package app.share.ui;

import app.sdk.lib.core.module.share.ui.ShareModule;
import android.os.Bundle;

import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.io.File;
import java.util.ArrayList;

import app.report.AppInfo;
import app.share.task.ShareIconResponse;
import app.storage.Logger2;
import app.thread.EventBus;

public class QZoneImageShareTask implements com.tencent.ysdk.shell.framework.http.HttpCallback {
    public final ShareModule shareManager;
    public final ShareRet.ShareType shareType;
    public final String title;
    public final String summary;
    public final File imageFile;


    public QZoneImageShareTask(ShareModule shareManager, ShareRet.ShareType shareType, String title, String summary, File imageFile) {
        this.shareManager = shareManager;
        this.shareType = shareType;
        this.title = title;
        this.summary = summary;
        this.imageFile = imageFile;
    }

    @Override
    public void onResponse(Object response) {
        Logger2.debug(response.toString());
        ShareIconResponse rsp = (ShareIconResponse) response;
        if (rsp.ret == 0) {
            // A success reply is reported twice under different labels: once here and once after
            // the branch.
            shareManager.reportShareResult(0, "0", "", "request QQ success");
            if (shareType == ShareRet.ShareType.QQFriend) {
                QqShareRequest qqShare = shareManager.qqShare;
                // A new Bundle replaces any params left from an earlier share, since the module's
                // qqShare object is reused.
                qqShare.params = new Bundle();
                qqShare.params.putInt("req_type", 1);
                qqShare.params.putString("title", title);
                qqShare.params.putString("summary", summary);
                // For a friend share the image URL is a single string and also serves as the link
                // target.
                qqShare.params.putString("imageUrl", rsp.imgUrl);
                qqShare.params.putString("targetUrl", rsp.imgUrl);
                qqShare.params.putString("appName", AppInfo.getAppName(SdkConfig.getInstance().getContext()));
                EventBus.getInstance().post(new QQFriendShareTask(qqShare));
            } else if (shareType == ShareRet.ShareType.QZone) {
                QqShareRequest qqShare = shareManager.qqShare;
                qqShare.params = new Bundle();
                qqShare.params.putInt("req_type", 1);
                qqShare.params.putString("title", title);
                qqShare.params.putString("summary", summary);
                qqShare.params.putString("targetUrl", rsp.imgUrl);
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(rsp.imgUrl);
                // QZone takes imageUrl as a string list, here holding one element with the
                // returned URL.
                qqShare.params.putStringArrayList("imageUrl", imageUrls);
                EventBus.getInstance().post(new QZoneShareTask(qqShare));
            }
            shareManager.reportShareResult(0, "0", "", "requestQQ");
        } else {
            Logger2.warn("share get bad response");
            // The server's errorCode and msg go into the report; no share task is posted.
            shareManager.reportShareResult(-1, String.valueOf(rsp.errorCode), rsp.msg, "requestQQ");
        }
        imageFile.deleteOnExit();
        shareManager.fromCapture = false;
    }

}
