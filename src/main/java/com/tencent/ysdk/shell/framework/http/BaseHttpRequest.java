/*
 * Builds the signed query string for SDK HTTP requests and turns raw HTTP results into onSuccess
 * or onFailure calls on a subclass, which supplies the path and both handlers. buildSignedUrl
 * combines two maps: buildBaseParams, which holds the app ids, timestamp, sig and SDK/app details
 * and is joined in plain text, and buildExtraParams, which holds device details and is joined and
 * passed through ParamSigner under "sf". getRequestUrl takes the configured domain, caches it in a
 * static field shared by all requests and sends it through HttpDnsManager before appending path.
 * The callback parses "ret" or "code", dispatches to the subclass and then reports the outcome.
 * Request cost is measured from startTime, so startTime must be set when the request is sent.
 */
package com.tencent.ysdk.shell.framework.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.encrypt.ParamSigner;
import com.tencent.ysdk.shell.framework.encrypt.SignUtil;

import app.login.freelogin.CloudManager;
import app.cloud.login.CGInfo;
import app.report2.ReportHelper;
import app.report.AppInfo;
import app.report.SdkUtils;
import app.util2.JsonWrapper;
import app.util2.UrlEncoder;
import base.device.DeviceInfo2;
import base.device.NetworkInfo;
import app.storage.Logger2;
import app.util.TextHelper;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseHttpRequest {

	/**
	 * Shared by every request; filled from SdkConfig on first use by resolveDomain and reused
	 * while non-blank. hostName is filled the same way by getHostName.
	 */
	public static String domain = "";
	public static String hostName = "";
	public String path = "";
	/**
	 * Epoch milliseconds; duration_time and requestCost both subtract it, so if it stays 0 they
	 * hold the current time instead of a duration.
	 */
	public long startTime = 0;
	public byte[] body = null;

	public HashMap params = new HashMap();
	/**
	 * When false, buildExtraParams leaves out imei, qimei and imei2, while qimei36 and the network
	 * fields are still sent.
	 */
	public boolean includeImei = true;

	public RawHttpCallback callback = new RawHttpCallback() {
		@Override
		public void onError(final int statusCode, String responseError) {
			// A status above 300 gives 100102, so a 500 reports 100102, while 0 or a status in
			// 1..300 keeps 100000.
			int errorCode = 100000;
			if (statusCode != 0 && statusCode > 300) {
				errorCode = 100102;
			}
			// The message carries the status, for example "timeout statusCode=0", and it is
			// reported with ret -1 after onFailure returns.
			responseError = responseError + " statusCode=" + statusCode;
			BaseHttpRequest.this.onFailure(errorCode, responseError);
			reportRequest(statusCode, -1, "http request failed", errorCode);
		}

		@Override
		public void onResponse(int statusCode, String responseBody) {
			try {
				// A blank body is reported and goes to onFailure with 100103.
				if (SdkUtils.isBlank(responseBody)) {
					Logger2.logInfo("YSDK_REQUEST", "responseBody is null");
					BaseHttpRequest.this.onFailure(100103, "responseBody is null");
					reportRequest(statusCode, 0, "responseBody is null", 100103);
					return;
				}

				int errorCode;
				// "ret" ("code" in the /cmd/ replies) is passed to onSuccess, while the reported error
				// code prefers "errcode" when present; a body with neither throws JSONException and
				// goes to onFailure with 100104.
				try {
					JsonWrapper responseData = new JsonWrapper(responseBody);
					int ret = responseData.has("ret") ? responseData.getInt("ret") : responseData.getInt("code");
					errorCode = ret;
					if (responseData.has("errcode")) {
						errorCode = responseData.getInt("errcode");
					}
					// duration_time is added before onSuccess, so subclasses can read it from the
					// response; a JSONException here also leads to onFailure with 100104.
					responseData.put("duration_time", System.currentTimeMillis() - startTime);
					onSuccess(ret, responseData);
				} catch (JSONException exception) {
					errorCode = 100104;
					BaseHttpRequest.this.onFailure(100104, responseBody);
				}
				// For {"ret":0,"errcode":1001}, onSuccess receives 0 while this report records
				// 1001.
				reportRequest(statusCode, 0, "http request success", errorCode);
			} catch (Exception ex) {
				ReportHelper.reportFailure(null, ex);
				Logger2.logException("YSDK_REQUEST", ex);
			}
		}

		// The ret argument is -1 for transport failures and 0 for every received response,
		// whatever the parsed result.
		public void reportRequest(int statusCode, int ret, String msg, int errorCode) {
			HashMap<String, String> report = new HashMap();
			report.put("path", BaseHttpRequest.this.path);
			report.put("requestCost", String.valueOf(System.currentTimeMillis() - BaseHttpRequest.this.startTime));
			report.put("statusCode", String.valueOf(statusCode));
			report.put("errorCode", String.valueOf(errorCode));
			ReportHelper.reportEventWithUser("ysdkHttpRequest", ret, msg, report, BaseHttpRequest.this.startTime, true);
		}
	};

	/**
	 * A null or empty path is stored as "", so getRequestUrl then yields only the resolved domain.
	 */
	public BaseHttpRequest(String requestPath) {
		if (TextUtils.isEmpty(requestPath)) {
			Logger2.logWarning("YSDK_REQUEST", "path is null");
			path = "";
			return;
		}
		path = requestPath;
	}

	/**
	 * Same as buildSignedUrl with no caller-supplied extra parameters.
	 */
	public String buildParams(ePlatform platform, String openId) {
		return buildSignedUrl(platform, openId, null);
	}

	public String getRequestUrl() {
		// Domain and path are joined as they are, so the separating slash must come from one of
		// them; a blank domain gives the path alone.
		return resolveDomain() + path;
	}

	public abstract String getRequestPath();

	/**
	 * Hook for subclasses to adjust the connection before use; the default leaves it unchanged.
	 */
	public void configureConnection(HttpURLConnection connection) {
	}

	public abstract void onSuccess(int retCode, JsonWrapper response);

	public abstract void onFailure(int ret, String responseBody);

	/**
	 * A WX id must be non-empty and start with "wx"; any other id must parse as a positive long.
	 * "0" throws the RuntimeException, and a non-numeric id throws NumberFormatException from
	 * parseLong; both leave buildBaseParams uncaught.
	 */
	private String getAppId(ePlatform platform) {
		String result;
		if (platform.val() == ePlatform.WX.val()) {
			result = SdkConfig.getInstance().getWxAppId();
			if ((TextUtils.isEmpty(result)) || (!result.startsWith("wx"))) {
				throw new RuntimeException("应用WXAppid配置错误，请检查YSDKConfig.ini");
			}
		} else {
			result = SdkConfig.getInstance().getQqAppId();
			if ((TextUtils.isEmpty(result)) || (Long.parseLong(result) <= 0L)) {
				throw new RuntimeException("应用QQAppid配置错误，请检查YSDKConfig.ini");
			}
		}
		return result;
	}

	public Map buildBaseParams(ePlatform platform, String openId) {
		String sig;
		ePlatform realPlatform = platform;
		Map params1 = new HashMap();
		// Platforms other than QQ and WX use the QQ app id, while loginplatform below still
		// records the caller's platform value.
		if ((ePlatform.QQ == platform) || (ePlatform.WX == platform)) {
			realPlatform = platform;
		} else {
			realPlatform = ePlatform.QQ;
		}
		// The same timestamp feeds this sig and, through baseParams.get("timestamp"), the
		// ParamSigner call in buildSignedQuery.
		String timestamp = String.valueOf(System.currentTimeMillis());

		params1.put("timestamp", timestamp);
		params1.put("appid", getAppId(realPlatform));
		try {
			// A signing failure is reported and sends an empty sig instead of aborting the
			// request.
			sig = SignUtil.sign(timestamp, getAppId(realPlatform), openId, SdkConfig.getInstance().getVersion());
		} catch (Exception ex) {
			ReportHelper.reportFailure(null, ex);
			Logger2.logException("YSDK_REQUEST", ex);
			sig = "";
		}
		params1.put("sig", sig);
		params1.put("version", UrlEncoder.encode(SdkConfig.getInstance().getVersion()));
		params1.put("openid", UrlEncoder.encode(openId));
		params1.put("loginplatform", String.valueOf(platform.val()));
		params1.put("pay_os", String.valueOf(Build.VERSION.SDK_INT));

		params1.put("ysdk_plugin_version", (UrlEncoder.encode(String.valueOf(PluginManager.getInstance().getLoadedPluginVersion()))));

		params1.put("is_cloud_env", (CloudManager.getInstance().isCloudEnv() ? "1" : "0"));
		// CG平台信息
		CGInfo cgInfo = CloudManager.getInstance().getCloudInfo();

		// CG给的应用宝信息
		cgInfo.getYybInfo();
		// getCloudInfo() and getYybInfo() are dereferenced without a null check, so both must return
		// objects.
		if (!TextUtils.isEmpty(cgInfo.getYybInfo().guid)) {
			params1.put("yyb_guid", cgInfo.getYybInfo().guid);
		}
		params1.put("source_channel", SdkConfig.getInstance().getSourceChannel());

		try {
			// A found package sends yyb_install=1 with its version and label. Any exception resets
			// yyb_install to 0, but the yyb_* values already put stay in the map. anti_hope_switch
			// is put again at the end, so it is present even when this block throws.
			PackageInfo pi = SdkUtils.getQqDownloaderPackageInfo();
			if (pi != null) {
				params1.put("yyb_install", UrlEncoder.encode(String.valueOf(1)));
				params1.put("yyb_vername", UrlEncoder.encode(String.valueOf(pi.versionName)));
				params1.put("yyb_vercode", UrlEncoder.encode(String.valueOf(pi.versionCode)));
				params1.put("yyb_app", (UrlEncoder.encode(String.valueOf(
						pi.applicationInfo.loadLabel(SdkConfig.getInstance().getContext().getPackageManager())))));
			} else {
				params1.put("yyb_install", UrlEncoder.encode(String.valueOf(0)));
			}
			params1.put("anti_hope_switch", SdkConfig.getInstance().getAntiHopeSwitch());
		} catch (Exception e) {
			params1.put("yyb_install", UrlEncoder.encode(String.valueOf(0)));
			Logger2.logInfo("YSDK_REQUEST", "get YYBInstallInfo err");
		}

		params1.put("app_name", UrlEncoder.encode(AppInfo.getAppName(SdkConfig.getInstance().getContext())));
		params1.put("app_version", UrlEncoder.encode(AppInfo.getAppVersion(SdkConfig.getInstance().getContext())));
		params1.put("qq_appid", UrlEncoder.encode(SdkConfig.getInstance().getQqAppId()));
		params1.put("wx_appid", UrlEncoder.encode(SdkConfig.getInstance().getWxAppId()));

		params1.put("offerid", UrlEncoder.encode(SdkConfig.getInstance().getOfferId()));
		params1.put("channel_id", UrlEncoder.encode(SdkConfig.getInstance().getChannelId()));
		params1.put("orientation", UrlEncoder.encode(String.valueOf(DeviceInfo2.getOrientation(SdkConfig.getInstance().getContext()))));
		params1.put("resolution", (UrlEncoder.encode(DeviceInfo2.getResolution(SdkConfig.getInstance().getContext()))));
		params1.put("anti_hope_switch", SdkConfig.getInstance().getAntiHopeSwitch());
		return (Map) params1;
	}

	/**
	 * The caller's map is copied first, so the device keys put below override caller entries with
	 * the same name. Caller values are not encoded here.
	 */
	public Map buildExtraParams(Map map) {
		HashMap<String, String> result = new HashMap();
		if ((map != null) && (!map.isEmpty())) {
			result.putAll(map);
		}
		if (!TextUtils.isEmpty(DeviceInfo2.getBrand())) {
			result.put("pay_brand", (UrlEncoder.encode(DeviceInfo2.getBrand())));
		}
		if (!TextUtils.isEmpty(DeviceInfo2.getModel())) {
			result.put("pay_model", (UrlEncoder.encode(DeviceInfo2.getModel())));
		}
		if (includeImei) {
			// imei is always sent as an encoded empty string; the device IMEI travels in imei2
			// instead.
			result.put("imei", (UrlEncoder.encode("")));
			result.put("qimei", (UrlEncoder.encode(DeviceInfo2.getQimei())));
			String imei2 = buildImei2WithOAID(SdkConfig.getInstance().getContext());
			result.put("imei2", (UrlEncoder.encode(imei2)));
		}
		result.put("qimei36", (UrlEncoder.encode(DeviceInfo2.getQimei36())));
		Context context = SdkConfig.getInstance().getContext();
		int defaultOperator = NetworkInfo.defaultOperator;
		String operator = "";
		// 运营商名称只在有READ_PHONE_STATE权限时读取
		if (SdkUtils.hasPermissions(context, "android.permission.READ_PHONE_STATE")) {
			int operatorType = NetworkInfo.getOperatorType(
					((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
			if (operatorType == 0) {
				operator = "中国移动";
			} else if (operatorType == 1) {
				operator = "中国联通";
			} else if (operatorType == 2) {
				operator = "中国电信";
			} else if (operatorType == 3) {
				operator = "中国网通";
			}
		}
		result.put("operator", (UrlEncoder.encode(operator)));
		result.put("apn", (UrlEncoder.encode(NetworkInfo.getApn(SdkConfig.getInstance().getContext()))));
		return result;
	}

	/**
	 * With IMEI "abc" and oaid "x", this returns "abcoaid=x;". Without an oaid it returns the bare
	 * IMEI, and any exception returns "".
	 */
	private String buildImei2WithOAID(Context context) {
		String imei2 = "";
		try {
			if (!TextUtils.isEmpty(DeviceInfo2.oaid)) {
				imei2 = DeviceInfo2.getImei(context) + "oaid=" + DeviceInfo2.oaid + ";";
			} else {
				imei2 = DeviceInfo2.getImei(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.logError("YSDK buildImei2WithOAID 设备信息错误");
		}
		return imei2;
	}

	/**
	 * Removes one leading "&" from buildSignedQuery's joined text; input that is empty, or only
	 * "&", returns "" without calling ParamSigner.
	 */
	private String signParam(String timestamp, String params) {
		if(TextUtils.isEmpty(params))
			return "";
		if(params.startsWith("&"))
			params = params.substring(1);
		if(TextUtils.isEmpty(params))
			return "";
		params = ParamSigner.getInstance().sign(timestamp, params);
		return params;
	}

	private String resolveDomain() {
		// The configured domain is cached in the static field only when non-blank; each call still
		// goes through HttpDnsManager, which may swap the host for an address.
		if (SdkUtils.isBlank(domain)) {
			domain = SdkConfig.getInstance().getDomain();
			if (SdkUtils.isBlank(domain)) {
				Logger2.logInfo("YSDK_REQUEST", "Domain is not found in config file");
				return "";
			}
		}

		// 使用http dns 进行域名解析
		return HttpDnsManager.getInstance().resolveUrl(domain);
	}

	public String getHostName() {
		if (SdkUtils.isBlank(hostName)) {
			hostName = SdkConfig.getInstance().getDomain().replace("https://", "");

			hostName = hostName.replace("http://", "");
			if (SdkUtils.isBlank(hostName)) {
				Logger2.logInfo("YSDK_REQUEST", "OriginHostName is not found in config file");
				return "";
			}
            Logger2.logInfo("YSDK_REQUEST", TextHelper.newBuilder("OriginHostName=").append(hostName).toString());
		}
		return hostName;
	}
	/**
	 * Gives text like "&timestamp=..&appid=..&sk=default&sf=<signed>". buildExtraParams always
	 * adds qimei36, operator and apn, so the signed part is never empty here. Key order follows
	 * HashMap iteration.
	 */
	public String buildSignedUrl(ePlatform platform, String openid, Map<String, String> map) {
		Map<String, String> baseParams = buildBaseParams(platform, openid);
		Map<String, String> extraParams = buildExtraParams(map);
		// base params放于外面，extra params需要放到sk&sf中
		return TextHelper.concat3(joinParams(baseParams), "&", buildSignedQuery(baseParams.get("timestamp"), extraParams));
	}
	/**
	 * Each entry is appended raw as "&key=value", since encoding already happened in
	 * buildExtraParams; signParam then strips the first "&" before signing.
	 */
	public String buildSignedQuery(String timestamp, Map<String, String> extraParams) {
		StringBuilder builder = new StringBuilder();
		if (null == extraParams || extraParams.isEmpty()) {
			return "";
		}
		for (Map.Entry<String, String> item : extraParams.entrySet()) {
			builder.append("&");
			builder.append(item.getKey());
			builder.append("=");
			builder.append(item.getValue());
		}
		return TextHelper.newBuilder("sk=default&sf=")
				.append(signParam(timestamp, builder.toString())).toString();
	}

	/**
	 * Every pair gets a leading "&", so the result starts with "&", or is "" for an empty map.
	 */
	private String joinParams(Map<String, String> params) {
		StringBuilder paramStrBuilder = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			paramStrBuilder.append("&").append(entry.getKey()).append("=")
					.append(entry.getValue());
		}
		return paramStrBuilder.toString();
	}
}
