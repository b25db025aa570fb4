/*
 * Lets a web page start a URL share and get the outcome back as JSON. handleRequest first stores
 * the page's callback identifiers and query values in instance fields and registers
 * ShareJsCallback through ShareManager, then picks the share method from the last path segment.
 * When the share finishes, ShareJsCallback hands the result to notifyResult, which answers the
 * stored callback once. Only one request is tracked at a time: a new request overwrites the fields
 * of an unanswered one.
 */
package app.share.ui;

import android.net.Uri;
import android.text.TextUtils;

import app.storage.Logger2;
import app.share.api.ShareManager;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJsBridge implements JsBridge.RequestHandler {

	public ShareJsCallback   callBack;
	public ShareManager      shareManager;
	public boolean           enabled;
	public String            pageUrl;
	public String            thumbUrl;
	public String            title;
	public String            description;
	public String            extInfo;
	public String            callbackId;

	public JsBridge          jsCallback;
	public int               requestId;
	public String            callbackName;
	public static ShareJsBridge instance;

	public ShareJsBridge() {
		// The config switch is read once and defaults to on; when it is off, shareManager and
		// callBack stay null and every request is ignored.
		this.enabled = ConfigManager.getBoolean("YSDK_H5SHARE_SWITCH", true);
		if (this.enabled) {
			Logger2.info("ShareJSBManager", "ShareJSBManager is enable");
			this.shareManager = ShareManager.getInstance();
			this.callBack = new ShareJsCallback();
		} else {
			Logger2.info("ShareJSBManager", "ShareJSBManager is closed");
		}
	}

	/**
	 * Synchronised so that concurrent first calls share one bridge and one config read.
	 */
	public static synchronized ShareJsBridge getInstance() {
		if (null == instance)
			instance = new ShareJsBridge();
		return instance;
	}

	public final void handleShareRequest(String callBackId, String callbackName, int requestId, Uri uri, JsBridge jsCallback) {
		if (!this.enabled) {
			Logger2.error("ShareJSBManager is closed ,set Config Enable first.");
		}

		// This return is required: with the switch off, the manager and callback fields are null.
		if (!this.enabled) {
			return;
		}

		this.callbackId = callBackId;
		this.requestId = requestId;
		this.callbackName = callbackName;
		this.jsCallback = jsCallback;

		this.thumbUrl = uri.getQueryParameter("thumbURL");
		this.pageUrl = uri.getQueryParameter("pageURL");
		this.title = uri.getQueryParameter("title");
		this.description = uri.getQueryParameter("description");
		this.extInfo = uri.getQueryParameter("extInfo");

		// Registered on every request so that results route to this bridge; without a share
		// delegate, ShareManager only logs a warning.
		this.shareManager.regShareCallBack(this.callBack);
	}

	/**
	 * A page's request "jsbridge://share/METHOD?thumbURL=..&pageURL=..&title=..&description=..&extInfo=..":
	 * the URL share METHOD (shareURLToQQFriend, shareURLToQZone, shareURLToWXFriend or
	 * shareURLToWXTimeline) is started, and its result goes back to the page.
	 */
	@Override
	public void handleRequest(String callbackId, String callbackName, int seq, Uri uri, JsBridge bridge) {
		handleShareRequest(callbackId, callbackName, seq, uri, bridge);
		if (!this.enabled) {
			return;
		}
		// An unknown method name still stores the fields and registers the callback, but starts no
		// share.
		String method = uri.getLastPathSegment();
		if ("shareURLToQQFriend".equals(method)) {
			this.shareManager.shareURLToQQFriend(this.thumbUrl, this.pageUrl, this.title, this.description, this.extInfo);
		} else if ("shareURLToQZone".equals(method)) {
			this.shareManager.shareURLToQZone(this.thumbUrl, this.pageUrl, this.title, this.description, this.extInfo);
		} else if ("shareURLToWXFriend".equals(method)) {
			this.shareManager.shareURLToWXFriend(this.thumbUrl, this.pageUrl, this.title, this.description, this.extInfo);
		} else if ("shareURLToWXTimeline".equals(method)) {
			this.shareManager.shareURLToWXTimeline(this.thumbUrl, this.pageUrl, this.title, this.description, this.extInfo);
		}
	}

	public class ShareJsCallback implements ShareCallBack {

		public ShareJsCallback() {
		}

		@Override
		public void onCancel(ShareRet shareRet) {
			ShareJsBridge.notifyResult(ShareJsBridge.this, shareRet);
		}

		@Override
		public void onError(ShareRet shareRet) {
			ShareJsBridge.notifyResult(ShareJsBridge.this, shareRet);
		}

		@Override
		public void onSuccess(ShareRet shareRet) {
			ShareJsBridge.notifyResult(ShareJsBridge.this, shareRet);
		}
	}


	// answers the pending JS request once, then clears it
	public static void notifyResult(ShareJsBridge bridge, ShareRet shareRet) {
		synchronized (bridge) {
			// A result with no pending request, or one already answered, is dropped; this also
			// stops duplicate callbacks for one share.
			if ((bridge.jsCallback != null) && !TextUtils.isEmpty(bridge.callbackId) && !TextUtils.isEmpty(bridge.callbackName)) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("shareType", shareRet.shareType.name());
					jsonObject.put("isFromCap", shareRet.isFromCap);
					jsonObject.put("retCode", shareRet.retCode);
					jsonObject.put("extInfo", shareRet.extInfo);
					jsonObject.put("retMsg", shareRet.retMsg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				bridge.jsCallback.invokeCallback(bridge.callbackId, bridge.requestId, bridge.callbackName, jsonObject.toString());

				// Clearing the id and name marks the request answered; jsCallback is kept, so the
				// emptiness checks alone guard against reuse.
				bridge.callbackId = null;
				bridge.requestId = 0;
				bridge.callbackName = null;
			}
		}
	}


}
