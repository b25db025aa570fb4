package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/** The game's entry to sharing a picture or a link to QQ, QZone and WeChat. */
public interface IShareApi {
    void captureScreen();

    boolean checkWXCallBack(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void regShareCallBack(ShareCallBack callback);

    void setScreenCapturer(IScreenImageCapturer imageCapturer);

    void share(Bitmap bitmap, String text, String extInfo, String openId);

    void shareToQQFriend(Bitmap bitmap, String text, String extInfo, String openId);

    void shareToQZone(Bitmap bitmap, String text, String extInfo, String openId);

    void shareToWXFriend(Bitmap bitmap, String text, String extInfo, String openId);

    void shareToWXTimeline(Bitmap bitmap, String text, String extInfo, String openId);

    void shareURLToQQFriend(String thumbUrl, String targetUrl, String title, String desc, String extInfo);

    void shareURLToQZone(String thumbUrl, String targetUrl, String title, String desc, String extInfo);

    void shareURLToWXFriend(String thumbUrl, String targetUrl, String title, String desc, String extInfo);

    void shareURLToWXTimeline(String thumbUrl, String targetUrl, String title, String desc, String extInfo);
}
