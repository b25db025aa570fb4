/*
 * Process-wide entry point for the share API that holds no share logic itself: each call resolves
 * a delegate and forwards its arguments unchanged. On first use, getDelegate fetches the module
 * registered as "share" from ModuleRegistry and caches it once found, so the registry must hold
 * that module before any call can succeed. When no delegate is available, the call is dropped with
 * a not-initialised warning and checkWXCallBack answers false. No call is queued for later.
 */
package app.share.api;

import android.content.Intent;
import android.graphics.Bitmap;

import app.storage.Logger2;
import app.module2.BaseModule;
import app.module2.ModuleRegistry;
import app.report.SdkUtils;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

@YSDKSupportVersion("1.3.7")
public class ShareManager implements IShareApi
{
	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully built object
	 * to other threads.
	 */
	public static volatile ShareManager instance;

	/**
	 * Cached delegate; it stays null until the registry yields a share module, and getDelegate
	 * never clears it once set.
	 */
	public ShareDelegate delegate = null;

	public static ShareManager getInstance()
	{
		// The unsynchronised first check keeps the common path lock-free; the second check inside
		// the lock stops two threads that both passed the first check from building two instances.
		if (null == instance)
		{
			synchronized (ShareManager.class)
			{
				if (null == instance)
				{
					instance = new ShareManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Returns the cached delegate or tries the registry again; a failed lookup leaves the field
	 * null, so the next call retries. A module under "share" that does not implement ShareDelegate
	 * is ignored, which gives null.
	 */
	public final ShareDelegate getDelegate()
	{
		if (delegate != null)
		{
			return delegate;
		}

		ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();

		if (moduleRegistry != null)
		{
			BaseModule module = moduleRegistry.getModule("share");
			if (module instanceof ShareDelegate)
			{
				delegate = (ShareDelegate) module;
			}
		}

		return delegate;
	}

	@Override
	public void captureScreen()
	{
		// Read into a local so that the null check and the call use the same reference; every
		// forwarding method below follows this pattern.
		ShareDelegate delegateTemp = getDelegate();
		if (delegateTemp != null)
		{
			delegateTemp.captureScreen();
		}
		else
		{
			Logger2.warn("YSDK", SdkUtils.getNotInitMessage("captureScreen"));
		}
	}

	@Override
	public boolean checkWXCallBack(Intent intent)
	{
		ShareDelegate delegateTemp = getDelegate();
		if (delegateTemp != null)
		{
			return delegateTemp.checkWXCallBack(intent);
		}

		// Without a delegate, the intent is reported as not handled.
		Logger2.warn("YSDK", SdkUtils.getNotInitMessage("checkWXCallBack"));
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ShareDelegate delegateTemp = getDelegate();
		if (delegateTemp != null)
		{
			delegateTemp.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			Logger2.warn("YSDK", SdkUtils.getNotInitMessage("onActivityResult"));
		}
	}

	@Override
	public void regShareCallBack(ShareCallBack callback)
	{
		ShareDelegate delegateTemp = getDelegate();
		// A callback registered before the share module exists is lost, not kept for later.
		if (delegateTemp != null)
		{
			delegateTemp.regShareCallBack(callback);
		}
		else
		{
			Logger2.warn("YSDK", SdkUtils.getNotInitMessage("regShareCallBack"));
		}
	}

	@Override
	public void setScreenCapturer(IScreenImageCapturer imageCapturer)
	{
		ShareDelegate delegateTemp = getDelegate();
		if (delegateTemp != null)
		{
			delegateTemp.setScreenCapturer(imageCapturer);
		}
		else
		{
			Logger2.warn("YSDK", SdkUtils.getNotInitMessage("setScreenCapturer"));
		}
	}

	@Override
	public void share(Bitmap bitmap, String text, String extInfo, String openId)
	{
		// Arguments pass through unchecked, so a null bitmap or text reaches the delegate as is.
		ShareDelegate delegateTemp = getDelegate();
		if (delegateTemp != null)
		{
			delegateTemp.share(bitmap, text, extInfo, openId);
		}
		else
		{
			Logger2.warn("YSDK", SdkUtils.getNotInitMessage("share"));
		}
	}

	@Override
	public void shareToQQFriend(Bitmap bitmap, String text, String extInfo, String openId)
	{
		ShareDelegate delegateTemp = getDelegate();
		if (delegateTemp != null)
		{
			delegateTemp.shareToQQFriend(bitmap, text, extInfo, openId);
		}
		else
		{
			Logger2.warn("YSDK", SdkUtils.getNotInitMessage("shareToQQFriend"));
		}
	}

	@Override
	public void shareToQZone(Bitmap bitmap, String text, String extInfo, String openId)
	{
		ShareDelegate delegateTemp = getDelegate();
		if (delegateTemp != null)
		{
			delegateTemp.shareToQZone(bitmap, text, extInfo, openId);
		}
		else
		{
			Logger2.warn("YSDK", SdkUtils.getNotInitMessage("shareToQZone"));
		}
	}

	@Override
	public void shareToWXFriend(Bitmap bitmap, String text, String extInfo, String openId)
	{
		ShareDelegate delegateTemp = getDelegate();
		if (delegateTemp != null)
		{
			delegateTemp.shareToWXFriend(bitmap, text, extInfo, openId);
		}
		else
		{
			Logger2.warn("YSDK", SdkUtils.getNotInitMessage("shareToWXFriend"));
		}
	}

	@Override
	public void shareToWXTimeline(Bitmap bitmap, String text, String extInfo, String openId)
	{
		ShareDelegate delegateTemp = getDelegate();
		if (delegateTemp != null)
		{
			delegateTemp.shareToWXTimeline(bitmap, text, extInfo, openId);
		}
		else
		{
			Logger2.warn("YSDK", SdkUtils.getNotInitMessage("shareToWXTimeline"));
		}
	}

	@Override
	public void shareURLToQQFriend(String thumbUrl, String targetUrl, String title, String desc, String extInfo)
	{
		ShareDelegate delegateTemp = getDelegate();
		if (delegateTemp != null)
		{
			delegateTemp.shareURLToQQFriend(thumbUrl, targetUrl, title, desc, extInfo);
		}
		else
		{
			Logger2.warn("YSDK", SdkUtils.getNotInitMessage("shareURLToQQFriend"));
		}
	}

	@Override
	public void shareURLToQZone(String thumbUrl, String targetUrl, String title, String desc, String extInfo)
	{
		ShareDelegate delegateTemp = getDelegate();
		if (delegateTemp != null)
		{
			delegateTemp.shareURLToQZone(thumbUrl, targetUrl, title, desc, extInfo);
		}
		else
		{
			Logger2.warn("YSDK", SdkUtils.getNotInitMessage("shareURLToQZone"));
		}

	}

	@Override
	public void shareURLToWXFriend(String thumbUrl, String targetUrl, String title, String desc, String extInfo)
	{
		ShareDelegate delegateTemp = getDelegate();
		if (delegateTemp != null)
		{
			delegateTemp.shareURLToWXFriend(thumbUrl, targetUrl, title, desc, extInfo);
		}
		else
		{
			Logger2.warn("YSDK", SdkUtils.getNotInitMessage("shareURLToWXFriend"));
		}

	}

	@Override
	public void shareURLToWXTimeline(String thumbUrl, String targetUrl, String title, String desc, String extInfo)
	{
		ShareDelegate delegateTemp = getDelegate();
		if (delegateTemp != null)
		{
			delegateTemp.shareURLToWXTimeline(thumbUrl, targetUrl, title, desc, extInfo);
		}
		else
		{
			Logger2.warn("YSDK", SdkUtils.getNotInitMessage("shareURLToWXTimeline"));
		}
	}
}
