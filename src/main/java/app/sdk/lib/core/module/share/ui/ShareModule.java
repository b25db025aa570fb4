/*
 * Sends images and URLs to QQ friends, QZone, WX friends and WX timeline, shows the share panel,
 * and turns each platform's answer into a ShareRet result for the registered callback. init reads
 * the platform API objects from the login managers and builds the helpers that every later call
 * uses, so it must run first, with the share switch on. Each share entry point replaces shareRet
 * with a new ShareRet holding channel, extInfo and capture flag. QQListener, BbsErrorHandler and
 * checkWXCallBack later write retCode and retMsg into that same object and pass it to
 * activeCallBack, so only the most recent share is tracked. Image shares save the bitmap to the
 * cache and send a ShareIconRequest carrying a task. URL shares post a task on EventBus or run a
 * WXUrlShareTask.
 */
package app.sdk.lib.core.module.share.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import app.storage.Logger;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.http.HttpManager;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

import app.image.DisplayUtil;
import app.thread.EventBus;
import app.util.hex.FileNameUtil;
import app.storage.Logger2;
import app.report.AppInfo;
import app.report.SdkUtils;
import app.module2.BaseModule;
import app.share.api.ShareDelegate;
import app.share.task.ShareIconRequest;
import app.api.CloudLoginApi;
import app.api.qq.QQUserLoginManager;
import app.share.ui.*;
import wx.login.LoginRecordStore;
import app.util.TextHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * All per-share state sits in public fields that the inner listeners and the tasks built here read
 * and write, so one module instance carries one share at a time.
 */
public class ShareModule extends BaseModule implements ShareDelegate {

    public ShareModule() {
        this.moduleName = "share";
    }

    /**
     * Null when there is no QQ login module or its platform object is not a Tencent; it is still
     * passed into QqShareRequest.
     */
    public Tencent tencentApi;
    public IWXAPI wxApi;
    public QqShareRequest qqShare;
    public WXShareHelper wxShare;
    /**
     * Created anew by every share entry point. Every result path then fills this object.
     * onComplete and checkWXCallBack test it for null; onError, onCancel, onBbsError and the
     * report methods assume a share has already started.
     */
    public ShareRet shareRet;
    public SharePanel sharePanel;
    /**
     * Only regShareCallBack stores this field; results here are delivered through activeCallBack
     * instead.
     */
    public ShareCallBack shareCallBack;
    public ShareParams shareParams;
    public QQListener qqListener;
    public ScreenCapturerHolder screenCapturer;
    /**
     * Each result path copies this into a local and skips delivery when it is null, so results
     * that arrive before init are dropped.
     */
    public ShareCallBack activeCallBack;
    /**
     * Set true by a successful captureScreen and reset only by share(). It is copied into
     * shareRet.isFromCap and into each ShareIconRequest.
     */
    public boolean fromCapture = false;


    @Override
    public void init() {
        // The switch defaults to true. When it is off, nothing below is created and every field
        // stays null.
        if (ConfigManager.getBoolean("YSDK_SHARE_SWITCH", true)) {
            // the QQ and WX APIs are taken from the platform login objects, if present
            CloudLoginApi qqLogin = QQUserLoginManager.getInstance().getUserModule();
            Object qqObj;
            if (qqLogin != null) {
                qqObj = qqLogin.getPlatformObject();
            } else {
                Logger2.debug(" YSDK_LOGIN_QQ", SdkUtils.getNotInitMessage("getQQApi"));
                qqObj = null;
            }
            // The instanceof test covers both a null object and an object of another type; either
            // case leaves tencentApi null.
            this.tencentApi = qqObj instanceof Tencent ? (Tencent) qqObj : null;

            CloudLoginApi wxLogin = LoginRecordStore.getInstance().getUserWxRecord();
            Object wxObj;
            if (wxLogin != null) {
                wxObj = wxLogin.getPlatformObject();
            } else {
                Logger.e("YSDK_LOGIN_WX", SdkUtils.getNotInitMessage("getWXApi"));
                wxObj = null;
            }
            this.wxApi = wxObj instanceof IWXAPI ? (IWXAPI) wxObj : null;

            // The listener is built before QqShareRequest, which keeps it. onActivityResult passes
            // the same instance on, so QQ results that come back through an activity reach it too.
            this.qqListener = new QQListener();
            this.qqShare = new QqShareRequest(this.tencentApi, this.qqListener);
            this.wxShare = new WXShareHelper(this.wxApi);

            // An inner instance tied to this module, so BBS errors land in this module's shareRet
            // and activeCallBack.
            this.shareParams = new ShareParams(this.new BbsErrorHandler());

            this.screenCapturer = new ScreenCapturerHolder();
            // The proxy receives this module, so callbacks pass through it rather than going
            // straight to shareCallBack.
            this.activeCallBack = new ShareCallBackProxy(this);
            // Pages in the SDK browser ask for their URL shares through the page bridge.
            JsBridge.handlers.put("share", ShareJsBridge.getInstance());
        } else {
            Logger2.warn("YSDK_SHARE", "Share Module is closed");
        }

    }

    /**
     * Maps the QQ SDK's UI callbacks onto ShareRet codes of the current share, using a success,
     * error or cancel callback on activeCallBack.
     */
    public class QQListener implements IUiListener {

        /**
         * QQSDk Listener
         */
        public QQListener() {
        }

        @Override
        public void onComplete(Object response) {
            Logger2.debug("YSDK_SHARE", "QQ分享回调OK ");
            // A completion that arrives when no share has started is ignored here.
            if (shareRet != null) {
                shareRet.retCode = ShareRet.SUCCESS;
                shareRet.retMsg = "分享成功";
                ShareCallBack callBack = activeCallBack;
                if (callBack != null) {
                    callBack.onSuccess(shareRet);
                }
            }
        }

        @Override
        public void onError(UiError e) {
            Logger2.debug("YSDK_SHARE", "QQ分享回调Err");
            shareRet.retCode = ShareRet.ERR_QQ_ERR_COMM;
            // retMsg joins the QQ error message, code and detail, each after its label, so all
            // three reach the callback in one string.
            shareRet.retMsg = TextHelper.newBuilder("QQErrMsg:").append(e.errorMessage).append("QQErrCode:").append(e.errorCode).append("QQErrCode:").append(e.errorDetail).toString();
            ShareCallBack callBack = activeCallBack;
            if (callBack != null) {
                callBack.onError(shareRet);
            }
        }

        @Override
        public void onCancel() {
            Logger2.debug("YSDK_SHARE", "QQ分享回调Cancel");

            shareRet.retCode = ShareRet.ERR_QQ_ERR_USER_CANCEL;
            shareRet.retMsg = "用户取消";

            ShareCallBack callBack = activeCallBack;
            if (callBack != null) {
                callBack.onCancel(shareRet);
            }
        }

        @Override
        public void onWarning(int p1) {
            // A warning only logs the value; shareRet and the callback are left untouched.
            TextHelper.logInfoWithValue("QQLoginCallback onWarning ", p1, "YSDK_SHARE");
        }
    }

    /**
     * Given to ShareParams, which calls onBbsError. The QQ code and BBS message are joined into
     * retMsg under ERR_BBS_ERR_COMM and sent as an error.
     */
    public class BbsErrorHandler {
        public void onBbsError(String qqErrCode, String bbsErrMsg) {
            shareRet.retCode = ShareRet.ERR_BBS_ERR_COMM;
            shareRet.retMsg = TextHelper.concat4("BBSErrMsg:", bbsErrMsg, " QQErrCode:", qqErrCode);
            ShareCallBack callBack = activeCallBack;
            if (callBack != null) {
                callBack.onError(shareRet);
            }
        }
    }

    /** What the share panel's buttons share: the bitmap and texts of one panel opening. */
    public static class PanelListener implements SharePanel.SharePanelListener {
        /**
         * Final fields fix the data of one panel opening; showSharePanel builds a fresh instance
         * on each call.
         */
        public final ShareModule shareManager;
        public final Bitmap bitmap;
        public final String title;
        public final String description;
        public final String extInfo;

        /**
         * showSharePanel passes its appName into title and its title into description.
         */
        public PanelListener(ShareModule shareManager, Bitmap bitmap, String title, String description, String extInfo) {
            this.shareManager = shareManager;
            this.bitmap = bitmap;
            this.title = title;
            this.description = description;
            this.extInfo = extInfo;
        }
    }

    /**
     * Returns true when the intent is a WX share response, meaning a "WXShare" transaction while a
     * share is in progress. Returning false leaves the intent for other handlers. With no active
     * callback it still returns true, without touching shareRet.
     */
    @Override
    public boolean checkWXCallBack(Intent intent) {
        Logger2.debug("YSDK_SHARE", "onResp");
        if (intent == null) {
            return false;
        }
        String transaction = intent.getStringExtra("wx_transaction");
        // TextUtils.isEmpty also covers a null extra before startsWith is called.
        if (!TextUtils.isEmpty(transaction) && transaction.startsWith("WXShare")) {
            if (shareRet == null) {
                return false;
            }
            // A missing error code defaults to -1 and is reported as the common WX error.
            int errCode = intent.getIntExtra("wx_share_err_code", -1);
            String retMsg;
            ShareCallBack callBack = activeCallBack;
            if (callBack != null) {
                // Success (0) and cancel (-2) send their own callback and return at once. Every
                // other code falls through to set retMsg and send one onError. For example, -3
                // gives ERR_WX_ERR_SENT_FAILED; an unlisted code such as -7 gives
                // ERR_WX_ERR_UNKNOWN.
                switch (errCode) {
                    case 0:
                        shareRet.retCode = ShareRet.SUCCESS;
                        shareRet.retMsg = "分享成功";
                        callBack.onSuccess(shareRet);
                        return true;
                    case -1:
                        shareRet.retCode = ShareRet.ERR_WX_ERR_ERR_COMM;
                        retMsg = "一般未知错误";
                        break;
                    case -2:
                        shareRet.retCode = ShareRet.ERR_WX_ERR_USER_CANCEL;
                        shareRet.retMsg = "用户取消";
                        callBack.onCancel(shareRet);
                        return true;
                    case -3:
                        shareRet.retCode = ShareRet.ERR_WX_ERR_SENT_FAILED;
                        retMsg = "发送失败";
                        break;
                    case -4:
                        shareRet.retCode = ShareRet.ERR_WX_ERR_AUTH_DENIED;
                        retMsg = "认证失败";
                        break;
                    case -5:
                        shareRet.retCode = ShareRet.ERR_WX_ERR_UNSUPPORT;
                        retMsg = "微信不支持";
                        break;
                    default:
                        shareRet.retCode = ShareRet.ERR_WX_ERR_UNKNOWN;
                        retMsg = "未知错误";
                        break;
                }
                shareRet.retMsg = retMsg;
                callBack.onError(shareRet);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setScreenCapturer(IScreenImageCapturer screenImageCapturer) {
        // init must have created the holder; this only swaps the capturer inside it.
        this.screenCapturer.screenCapturer = screenImageCapturer;
    }

    /**
     * Dispatches on shareRet.shareType, so the caller must set shareRet first. The two QQ URL
     * types fill qqShare.params and post a retry task. The two WX URL types run WXUrlShareTask.
     * Any other type does nothing.
     */
    public final void shareUrlInternal(String iconURL, String shareURL, String title, String text) {
        if (this.shareRet.shareType == ShareRet.ShareType.QQFriendURL || this.shareRet.shareType == ShareRet.ShareType.QZoneURL) {
            if (this.shareRet.shareType == ShareRet.ShareType.QQFriendURL) {
                // A fresh Bundle per share keeps keys from an earlier share out of this request.
                this.qqShare.params = new Bundle();
                this.qqShare.params.putInt("req_type", 1);
                this.qqShare.params.putString("title", title);
                this.qqShare.params.putString("summary", text);
                this.qqShare.params.putString("imageUrl", iconURL);
                this.qqShare.params.putString("targetUrl", shareURL);
                // Only the friend share carries appName; the QZone bundle omits it.
                this.qqShare.params.putString("appName", AppInfo.getAppName(SdkConfig.getInstance().getContext()));
                EventBus.getInstance().post(new QQFriendShareRetryTask(this.qqShare));
            } else if (this.shareRet.shareType == ShareRet.ShareType.QZoneURL) {
                this.qqShare.params = new Bundle();
                this.qqShare.params.putInt("req_type", 1);
                this.qqShare.params.putString("title", title);
                this.qqShare.params.putString("summary", text);
                this.qqShare.params.putString("targetUrl", shareURL);
                // QZone takes its image URLs as a string list, here with the single icon URL.
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(iconURL);
                this.qqShare.params.putStringArrayList("imageUrl", imageUrls);
                EventBus.getInstance().post(new QZoneShareRetryTask(this.qqShare));
            }
        } else if (this.shareRet.shareType == ShareRet.ShareType.WXFriendURL || this.shareRet.shareType == ShareRet.ShareType.WXTimeLineURL) {
            // The WX task is given the module, so it can use the module's state while it works.
            new WXUrlShareTask(this, iconURL, this.shareRet.shareType, shareURL, title, text).execute();
        }
    }

    /**
     * Reads shareType, isFromCap and extInfo from shareRet, so it must run after the entry point
     * has built shareRet.
     */
    public final void reportShareClick() {
        HashMap<String, String> msgMap = new HashMap<>();
        msgMap.put("shareChannel", shareRet.shareType.name());
        msgMap.put("isScreenCap", String.valueOf(shareRet.isFromCap));
        msgMap.put("extInfo", shareRet.extInfo);
        SdkUtils.reportWithIconVersion("YSDK_Icon_SHARE_CLICK", 0, "click", msgMap);
    }


    /**
     * Same fields as the click report plus errCode and errMsg. state and eleName let callers tell
     * apart events such as "build Image".
     */
    public void reportShareResult(int state, String returnCode, String msg, String eleName) {
        HashMap<String, String> msgMap = new HashMap<>();
        msgMap.put("shareChannel", shareRet.shareType.name());
        msgMap.put("isScreenCap", String.valueOf(shareRet.isFromCap));
        msgMap.put("extInfo", shareRet.extInfo);
        msgMap.put("errCode", returnCode);
        msgMap.put("errMsg", msg);
        SdkUtils.reportWithIconVersion("YSDK_Icon_SHARE_API", state, eleName, msgMap);
    }

    /**
     * Any exception from building or sending is printed, reported as state -1 with "Native Error",
     * and turned into a null return.
     */
    public File buildImage(Bitmap bitmap, String packName, String title) {
        try {
            return buildAndShareImage(bitmap, packName, title);
        } catch (Exception e) {
            e.printStackTrace();
            this.reportShareResult(-1, "-1", "Native Error", "build Image");
            return null;
        }
    }

    /**
     * QQFriend and QZone use QZoneImageShareTask; every other type uses ImageShareTask. Both go
     * inside a ShareIconRequest with the saved file, channel and fromCapture. The success report
     * at state 0 means the request was sent, not that the share finished.
     */
    public final File buildAndShareImage(Bitmap bitmap, String packName, String title) {
        if (this.shareRet.shareType == ShareRet.ShareType.QQFriend || this.shareRet.shareType == ShareRet.ShareType.QZone) {
            File qqFile = this.saveBitmapToFile(bitmap);
            QZoneImageShareTask qzoneTask = new QZoneImageShareTask(this, this.shareRet.shareType, packName, title, qqFile);
            HttpManager.getInstance().send(new ShareIconRequest(qqFile, this.shareRet.shareType, this.fromCapture, qzoneTask));
        } else {
            File shareFile = this.saveBitmapToFile(bitmap);
            ImageShareTask imgTask = new ImageShareTask(this, shareFile, this.shareRet.shareType, packName, title);
            HttpManager.getInstance().send(new ShareIconRequest(shareFile, this.shareRet.shareType, this.fromCapture, imgTask));
        }
        // The returned File comes from a separate save call, not from the file handed to the
        // request.
        File file = this.saveBitmapToFile(bitmap);
        this.reportShareResult(0, "0", "", "build Image");
        return file;
    }

    /**
     * Writes the bitmap as PNG to the cache directory under "game" plus a 14-digit yyyyMMddHHmmss
     * stamp. Two saves in the same second get one name, and the later write replaces the file.
     * Failures are printed and swallowed, so the File is returned even if nothing was written.
     */
    public File saveBitmapToFile(Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;

        File targetFile;

        // The formatter is built per call and uses the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        long timeMillis = System.currentTimeMillis();
        String timeStamp = formatter.format(new Date(timeMillis));
        File baseFile = SdkConfig.getInstance().getContext().getCacheDir();
        String fileName = String.format("game%s.png", timeStamp);
        targetFile = new File(baseFile.toString(), fileName);
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        try {
            fileOutputStream = new FileOutputStream(targetFile);
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return targetFile;
    }

    /**
     * Null or empty input gives "". Otherwise the input is trimmed, cut to 20 characters, and kept
     * only if every character matches \w, which in Java means ASCII letters, digits or underscore.
     * Example: " player_01 " becomes "player_01", while "ab-c" becomes "" because of the hyphen.
     */
    public final String sanitizeExtInfo(String extinfo) {

        String result;

        if (TextUtils.isEmpty(extinfo)) {
            return "";
        }

        String trimStr = extinfo.trim();
        // 限制长度
        if (trimStr.length() > 20) {
            // Input longer than 20 characters is cut to its first 20.
            trimStr = trimStr.substring(0, 20);
        }
        // 检查是否只包含字符、数字和下划线
        if (trimStr.matches("\\w+")) {
            result = trimStr;
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Unlike the other image entry points, extinfo is stored as given, without sanitizeExtInfo.
     */
    @Override
    public void shareToQQFriend(Bitmap bitmap, String appName, String title, String extinfo) {
        // shareRet must exist before buildImage and reportShareClick, since both read its
        // shareType.
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = extinfo;
        this.shareRet.shareType = ShareRet.ShareType.QQFriend;
        this.shareRet.isFromCap = this.fromCapture;

        this.buildImage(bitmap, appName, title);
        this.reportShareClick();
    }

    @Override
    public void shareToWXFriend(Bitmap bitmap, String appName, String title, String extinfo) {
        String result = this.sanitizeExtInfo(extinfo);
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = result;
        this.shareRet.shareType = ShareRet.ShareType.WXFriend;
        this.shareRet.isFromCap = this.fromCapture;

        this.buildImage(bitmap, appName, title);
        this.reportShareClick();
    }

    @Override
    public void shareToWXTimeline(Bitmap bitmap, String appName, String title, String extinfo) {
        String result = this.sanitizeExtInfo(extinfo);
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = result;
        this.shareRet.shareType = ShareRet.ShareType.WXTimeLine;
        this.shareRet.isFromCap = this.fromCapture;

        this.buildImage(bitmap, appName, title);
        this.reportShareClick();
    }

    @Override
    public void shareToQZone(Bitmap bitmap, String appName, String title, String extinfo) {
        String result = this.sanitizeExtInfo(extinfo);
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = result;
        this.shareRet.shareType = ShareRet.ShareType.QZone;
        this.shareRet.isFromCap = this.fromCapture;

        // Here the click is reported before the image is built; the other three image entry points
        // report after.
        this.reportShareClick();
        this.buildImage(bitmap, appName, title);
    }

    @Override
    public void captureScreen() {
        // A null holder means init did not run or the switch was off. If a holder has no capturer,
        // the background call throws; that is caught and logged, and null is returned.
        if (this.screenCapturer == null) {
            Logger2.error("YSDK_SHARE", "未注册分享截屏功能，请参考Wiki以及YSDK Demo处理截屏&分享模块");
            return;
        }

        // Capturing runs on AsyncTask's background thread. onPostExecute then opens the panel on
        // the main thread.
        new AsyncTask<Integer, Void, Object>() {
            @Override
            public Object doInBackground(Integer[] params) {

                Bitmap screenImage = null;
                try {
                    screenImage = screenCapturer.screenCapturer.caputureImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.error("YSDK_SHARE", "获取屏幕Bitmap异常");
                }

                return screenImage;
            }

            @Override
            public void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Null or non-Bitmap results only log an error; the panel is not opened and
                // fromCapture is unchanged.
                if (result != null && result instanceof Bitmap) {
                    SdkUtils.reportWithIconVersion("YSDK_Icon_CAPTURE_CLICK", 0, "click", null);
                    // Stays true after this, so later direct shareTo calls also report isFromCap
                    // true until share() resets it.
                    fromCapture = true;
                    String packName = AppInfo.getAppName(SdkConfig.getInstance().getContext());
                    // fromCap true makes the panel show its BBS button. "SDKcaptureImg" is used as
                    // the extInfo for the report and for the panel listener.
                    showSharePanel((Bitmap) result, packName, "游戏截图", fromCapture, "SDKcaptureImg");
                } else {
                    Logger2.error("YSDK_SHARE", "截屏功能异常，未能截取屏幕图像，请参考Wiki以及YSDK Demo处理截屏&分享模块");
                }
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are passed to the QQ SDK; results for any other code are
        // ignored here.
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.qqListener);
        }
    }

    @Override
    public void regShareCallBack(ShareCallBack shareCallback) {
        this.shareCallBack = shareCallback;
    }

    @Override
    public void shareURLToQQFriend(String iconURL, String shareURL, String title, String text, String extinfo) {
        // URL shares never count as screen captures. The URL is stored so later result handling
        // can read it from shareRet.
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = extinfo;
        this.shareRet.shareType = ShareRet.ShareType.QQFriendURL;
        this.shareRet.isFromCap = false;
        this.shareRet.url = shareURL;

        this.shareUrlInternal(iconURL, shareURL, title, text);
        // The H5 channel click is reported after dispatch with fixed state 0 and code "0",
        // whatever happens later.
        SdkUtils.reportH5ShareChannelClick(0, shareURL, this.shareRet.shareType, "0", "");
    }

    @Override
    public void shareURLToQZone(String iconURL, String shareURL, String title, String text, String extinfo) {
        String result = this.sanitizeExtInfo(extinfo);
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = result;
        this.shareRet.shareType = ShareRet.ShareType.QZoneURL;
        this.shareRet.isFromCap = false;
        this.shareRet.url = shareURL;

        this.shareUrlInternal(iconURL, shareURL, title, text);
        SdkUtils.reportH5ShareChannelClick(0, shareURL, this.shareRet.shareType, "0", "");
    }

    @Override
    public void shareURLToWXFriend(String iconURL, String shareURL, String title, String text, String extinfo) {
        String result = this.sanitizeExtInfo(extinfo);
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = result;
        this.shareRet.shareType = ShareRet.ShareType.WXFriendURL;
        this.shareRet.isFromCap = false;
        this.shareRet.url = shareURL;

        this.shareUrlInternal(iconURL, shareURL, title, text);
        SdkUtils.reportH5ShareChannelClick(0, shareURL, this.shareRet.shareType, "0", "");
    }

    @Override
    public void shareURLToWXTimeline(String iconURL, String shareURL, String title, String text, String extinfo) {
        String result = this.sanitizeExtInfo(extinfo);
        this.shareRet = new ShareRet();
        this.shareRet.extInfo = result;
        this.shareRet.shareType = ShareRet.ShareType.WXTimeLineURL;
        this.shareRet.isFromCap = false;
        this.shareRet.url = shareURL;

        this.shareUrlInternal(iconURL, shareURL, title, text);
        SdkUtils.reportH5ShareChannelClick(0, shareURL, this.shareRet.shareType, "0", "");
    }

    /**
     * An app-supplied image, so fromCapture is reset and the panel opens without the BBS button.
     * The sanitized extInfo is then handed to the panel.
     */
    @Override
    public void share(final Bitmap bitmap, String appName, String title, String extinfo) {

        this.fromCapture = false;
        extinfo = this.sanitizeExtInfo(extinfo);
        this.showSharePanel(bitmap, appName, title, false, extinfo);
    }

    /**
     * The cache file name comes from the URL. An existing file is returned without downloading
     * again. On an I/O or runtime error, the partial file is deleted and the exception rethrown,
     * so the next call retries. An exception from createNewFile propagates before any download
     * starts.
     */
    public static File downloadToCache(ShareModule module, String fileUrl) throws IOException {
        File targetFile;

        String fileName = FileNameUtil.getFileName(fileUrl);
        File cacheDir = SdkConfig.getInstance().getContext().getCacheDir();
        targetFile = new File(cacheDir.toString(), fileName);
        if (!targetFile.exists()) {
            targetFile.createNewFile();
            try {
                URL url = new URL(fileUrl);
                InputStream is = url.openConnection().getInputStream();
                // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only
                // the bytes actually read each time.
                byte[] buffer = new byte[1024];
                OutputStream os = new FileOutputStream(targetFile);
                int offset;
                while ((offset = is.read(buffer)) != -1) {
                    os.write(buffer, 0, offset);
                }

                os.close();
                is.close();
            } catch (IOException | RuntimeException e) {
                targetFile.delete();
                throw e;
            }
        }

        return targetFile;
    }

    /**
     * Reports the open, then creates the panel once and reuses it. The preview and listener are
     * refreshed on every call. Adding the window, sizing the icons and loading the logo happen
     * only while the panel is not yet showing.
     */
    public void showSharePanel(Bitmap bitmap, String appName, String title, boolean fromCap, String extInfo) {
        Logger2.debug("YSDK_SHARE", "show share panel");

        HashMap<String, String> msgMap = new HashMap<>();
        msgMap.put("isScreenCap", String.valueOf(fromCap));
        msgMap.put("extInfo", extInfo);
        SdkUtils.reportWithIconVersion("YSDK_Icon_SHARE_PANEL_OPEN", 0, "open", msgMap);

        if (this.sharePanel == null) {
            this.sharePanel = new SharePanel(SdkConfig.getInstance().getResourceContext());
        }

        if (!fromCap) {
            this.sharePanel.bbsButton.setVisibility(View.GONE);
        } else {
            this.sharePanel.bbsButton.setVisibility(View.VISIBLE);
        }

        SharePanel panel = this.sharePanel;
        try {
            ImageView preview = (ImageView) panel.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_screenshot"));
            // A null or recycled bitmap leaves the preview unchanged, since a recycled bitmap
            // cannot be drawn.
            if (bitmap != null && !bitmap.isRecycled()) {
                preview.setImageBitmap(bitmap);
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) preview.getLayoutParams();
                int orientation = panel.context.getResources().getConfiguration().orientation;
                // preview is shrunk less in portrait (1) than in landscape
                double scale;
                if (orientation == 1) {
                    scale = 1.5;
                } else {
                    scale = 2.5;
                }
                // Example: a 1080x1920 bitmap in portrait is divided by 1.5 to 720x1280; a
                // 1920x1080 bitmap in landscape is divided by 2.5 to 768x432.
                previewParams.height = (int) (height / scale);
                previewParams.width = (int) (width / scale);
                preview.setLayoutParams(previewParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaced on every call, so the buttons act on the latest bitmap and texts even if the
        // panel was already showing.
        panel.listener = new PanelListener(this, bitmap, appName, title, extInfo);

        // Once showing is true, later calls skip everything below. Nothing in this class sets it
        // back to false.
        if (!panel.showing) {
            panel.windowManager = panel.getWindowManager();
            // full-screen translucent window of type 1002
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(1002);
            windowParams.width = -1;
            windowParams.height = -1;
            windowParams.format = -3;
            // A view that already has a parent is updated rather than added, since
            // WindowManager.addView throws for a view that is already attached.
            if (panel.getParent() == null) {
                panel.windowManager.addView(panel, windowParams);
            } else {
                panel.windowManager.updateViewLayout(panel, windowParams);
            }
            try {
                // getCompoundDrawables returns left, top, right and bottom, so index 1 is each
                // button's top icon, bounded to a 54dp square. A missing top icon throws, and the
                // catch skips the buttons after it.
                int size = DisplayUtil.dpToPx(panel.getContext(), 54.0F);
                Rect rect = new Rect(0, 0, size, size);
                Drawable saveIcon = panel.bbsButton.getCompoundDrawables()[1];
                saveIcon.setBounds(rect);
                panel.bbsButton.setCompoundDrawables(null, saveIcon, null, null);
                Drawable qqIcon = panel.qqButton.getCompoundDrawables()[1];
                qqIcon.setBounds(rect);
                panel.qqButton.setCompoundDrawables(null, qqIcon, null, null);
                Drawable wxIcon = panel.wxButton.getCompoundDrawables()[1];
                wxIcon.setBounds(rect);
                panel.wxButton.setCompoundDrawables(null, wxIcon, null, null);
                Drawable timelineIcon = panel.wxTimelineButton.getCompoundDrawables()[1];
                timelineIcon.setBounds(rect);
                panel.wxTimelineButton.setCompoundDrawables(null, timelineIcon, null, null);
                Drawable qzoneIcon = panel.qzoneButton.getCompoundDrawables()[1];
                qzoneIcon.setBounds(rect);
                panel.qzoneButton.setCompoundDrawables(null, qzoneIcon, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A cached logo is drawn straight onto the BBS button at 54dp. With no cached logo,
            // PanelImageLoader is started on its own thread with the panel.
            if (panel.bbsButton != null) {
                if (panel.logoBitmap != null) {
                    Drawable drawable = new BitmapDrawable(panel.logoBitmap);
                    int size = DisplayUtil.dpToPx(panel.bbsButton.getContext(), 54.0F);
                    drawable.setBounds(new Rect(0, 0, size, size));
                    panel.bbsButton.setCompoundDrawables(null, drawable, null, null);
                } else {
                    new Thread(new PanelImageLoader(panel)).start();
                }
            }
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) panel.container.getLayoutParams();
            // Setting the same params again makes the container lay out once more.
            panel.container.setLayoutParams(contentParams);
            panel.setVisibility(View.VISIBLE);
            // The panel is made focusable, including in touch mode, so that requestFocus can give
            // it focus in the window.
            panel.setFocusable(true);
            panel.setFocusableInTouchMode(true);
            panel.requestFocus();
            panel.setClickable(true);
            panel.showing = true;
        }
    }
}
