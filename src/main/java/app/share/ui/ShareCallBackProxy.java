/*
 * Wraps the share result listener. Each outcome is first passed to the ShareModule's registered
 * callback, or logged when none is set, and then reported. URL shares go through
 * reportShareStatus, with status 0 for success and -1 for cancel or error. Other shares send an
 * icon-panel event built from the owner's stored shareRet rather than from the argument.
 */
package app.share.ui;

import app.sdk.lib.core.module.share.ui.ShareModule;
import app.storage.Logger2;
import app.report.SdkUtils;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;

import java.util.HashMap;

public class ShareCallBackProxy implements ShareCallBack
{
	public final ShareModule owner;

	public ShareCallBackProxy(ShareModule module)
	{
		this.owner = module;
	}

	@Override
	public void onCancel(ShareRet shareRet)
	{
		// The field is read on each call, so a callback registered after construction is still
		// used.
		if (this.owner.shareCallBack != null)
		{
			this.owner.shareCallBack.onCancel(shareRet);
		}
		else
		{
			Logger2.warn("YSDK_SHARE", "Share Call Back not reg!");
		}
		// The branch is chosen from the incoming result, while the map below reads the owner's
		// shareRet fields.
		if (SdkUtils.isUrlShareType(shareRet))
		{
			SdkUtils.reportShareStatus(-1, shareRet.url, shareRet.shareType, String.valueOf(shareRet.retCode), shareRet.retMsg);
		}
		else
		{
			// Any exception while building or sending the report, such as one from a null stored
			// shareRet, is printed and swallowed, so the app callback already made stands.
			try
			{
				HashMap reportAction = new HashMap();
				reportAction.put("shareChannel", this.owner.shareRet.shareType.name());
				reportAction.put("isScreenCap", String.valueOf(this.owner.shareRet.isFromCap));
				reportAction.put("extInfo", this.owner.shareRet.extInfo);
				reportAction.put("shareResult", "CANCEL");
				SdkUtils.reportWithIconVersion("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", reportAction);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(ShareRet shareRet)
	{
		if (this.owner.shareCallBack != null)
		{
			this.owner.shareCallBack.onError(shareRet);
		}
		else
		{
			Logger2.warn("YSDK_SHARE", "Share Call Back not reg!");
		}
		if (SdkUtils.isUrlShareType(shareRet))
		{
			SdkUtils.reportShareStatus(-1, shareRet.url, shareRet.shareType, String.valueOf(shareRet.retCode), shareRet.retMsg);
		}
		else
		{
			try
			{
				HashMap reportAction = new HashMap();
				reportAction.put("shareChannel", this.owner.shareRet.shareType.name());
				reportAction.put("isScreenCap", String.valueOf(this.owner.shareRet.isFromCap));
				reportAction.put("extInfo", this.owner.shareRet.extInfo);
				// The error text combines the stored code and message; for example, code 3 with
				// message "fail" gives "Error code:3 Error msg:fail".
				reportAction.put("shareResult", "Error code:" + this.owner.shareRet.retCode + " Error msg:" + this.owner.shareRet.retMsg);
				SdkUtils.reportWithIconVersion("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", reportAction);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSuccess(ShareRet shareRet)
	{
		// Only success logs the full result before dispatch.
		Logger2.debug("YSDK_SHARE", shareRet.toString());

		if (this.owner.shareCallBack != null)
		{
			this.owner.shareCallBack.onSuccess(shareRet);
		}
		else
		{
			Logger2.warn("YSDK_SHARE", "Share Call Back not reg!");
		}
		if (SdkUtils.isUrlShareType(shareRet))
		{
			SdkUtils.reportShareStatus(0, shareRet.url, shareRet.shareType, String.valueOf(shareRet.retCode), shareRet.retMsg);
		}
		else
		{
			try
			{
				HashMap reportAction = new HashMap();
				reportAction.put("shareChannel", this.owner.shareRet.shareType.name());
				reportAction.put("shareResult", "SUCCESS");
				reportAction.put("isScreenCap", String.valueOf(this.owner.shareRet.isFromCap));
				reportAction.put("extInfo", this.owner.shareRet.extInfo);
				SdkUtils.reportWithIconVersion("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", reportAction);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
