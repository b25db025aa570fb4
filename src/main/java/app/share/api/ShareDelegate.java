/*
 * Declares the share operations behind the public share API. ShareManager fetches the module
 * registered as "share" and, when it implements this interface, forwards each call to it
 * unchanged. The methods come in two families, bitmap shares and URL shares, plus hooks for
 * callbacks, activity results and screen capture.
 */
package app.share.api;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public interface ShareDelegate
{
	/*
	 * 分享截屏
	 */
	void captureScreen();

	/**
	 * Returns the implementation's verdict on the intent; ShareManager answers false in its place
	 * when no delegate is found.
	 */
	boolean checkWXCallBack(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Receives the listener for share results; ShareJsBridge reaches this through ShareManager on
	 * every page request.
	 */
	void regShareCallBack(ShareCallBack callback);

	void setScreenCapturer(IScreenImageCapturer imageCapturer);

	/*
	 * 分享图片
	 */
	void share(Bitmap bitmap, String text, String extInfo, String openId);

	/*
	 * 分享图片到qq
	 */
	void shareToQQFriend(Bitmap bitmap, String text, String extInfo, String openId);

	/*
	 * 分享图片到qq空间
	 */
	void shareToQZone(Bitmap bitmap, String text, String extInfo, String openId);

	/*
	 * 分享图片到微信好友
	 */
	void shareToWXFriend(Bitmap bitmap, String text, String extInfo, String openId);

	/*
	 * 分享图片到微信朋友圈
	 */
	void shareToWXTimeline(Bitmap bitmap, String text, String extInfo, String openId);

	/*
	 * 分享链接到qq
	 */
	void shareURLToQQFriend(String thumbUrl, String targetUrl, String title, String desc, String extInfo);

	/*
	 * 分享链接到qq空间
	 */
	void shareURLToQZone(String thumbUrl, String targetUrl, String title, String desc, String extInfo);

	/*
	 * 分享链接到微信 好友
	 */
	void shareURLToWXFriend(String thumbUrl, String targetUrl, String title, String desc, String extInfo);

	/*
	 * 分享链接到微信 朋友圈
	 */
	void shareURLToWXTimeline(String thumbUrl, String targetUrl, String title, String desc, String extInfo);
}
