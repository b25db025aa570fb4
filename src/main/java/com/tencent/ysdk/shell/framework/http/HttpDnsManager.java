/*
 * Wraps MSDKDnsResolver in a lazily built singleton that rewrites a URL's host into a resolved
 * address. resolveUrl parses the URL and asks the resolver for the host. It expects a two-part
 * "a;b" answer and substitutes the first part unless that part is "0". It returns the input
 * unchanged when JVM proxy properties are set, when the URL cannot be parsed, or when the answer
 * has another shape.
 */
package com.tencent.ysdk.shell.framework.http;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.msdk.dns.MSDKDnsResolver;
import app.storage.Logger;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpDnsManager {

	private static volatile HttpDnsManager instance;
	private MSDKDnsResolver resolver;
	
	private HttpDnsManager() {
		// The cleartext-traffic check runs only in debug mode; it just logs.
		if (SdkConfig.getInstance().isDebug()) {
			checkCleartextConfig();
		}
		
		MSDKDnsResolver.getInstance().init(SdkConfig.getInstance().getContext(), "appkey", SdkConfig.getInstance().isDebug(),
				1000);
		this.resolver = MSDKDnsResolver.getInstance();
		this.resolver.WGSetDnsOpenId(null);
	}

	public static HttpDnsManager getInstance() {
		if (instance== null) {
			synchronized (HttpDnsManager.class) {
				if (instance == null) {
					instance=new HttpDnsManager();
				}
			}
		}
		// Runs on every getInstance call; new URL("") throws MalformedURLException, so this
		// returns "" without querying the resolver.
		instance.resolveUrl("");
		return instance;
	}
	
	private void checkCleartextConfig() {
		try {
			PackageManager pm = SdkConfig.getInstance().getContext().getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(SdkConfig.getInstance().getContext().getPackageName(), 0);
			// Warns only for apps targeting API 28 or above when this flag bit is clear.
			if (ai.targetSdkVersion >= 28 && (ai.flags & 134217728) == 0) {
				Logger.e("YSDK_DOCTOR", "注意！！android:usesCleartextTraffic为false，HTTP请求可能无法访问将导致HttpDNS功能异常");				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

		public String resolveUrl(String url) {
		
		//可以使用代理的情况下，不做解析
		if(null != System.getProperty("http.proxyHost") && null != System.getProperty("http.proxyPort")){
			return url;
		}
		
		String new_url = "";
		URL orgin_url;
		try {
			orgin_url = new URL(url);	
		} catch (MalformedURLException e) {
			return url;
		}
		String orginHost = orgin_url.getHost();

		// String.valueOf turns a null answer into "null", which splits into one part and keeps the
		// original URL.
		String ips = String.valueOf(resolver.getAddrByName(orginHost));
		Log.i("HttpDNSManager", ips);
		
		String[] ip_arr = ips.split(";");
		if(2 == ip_arr.length){
			if(!"0".equals(ip_arr[0])){
				String scheme = orgin_url.getProtocol() ;
				// The rebuilt url puts the first address in place of the host and keeps the rest.
				new_url = ""+scheme+"://"+ip_arr[0]+(orgin_url.getPort() != -1 ? ":"+orgin_url.getPort() : "")+orgin_url.getFile();
			}else{
				new_url = url;
			}
		}else{
			new_url = url;
		}
		return new_url;
	}

}
