package com.bytedance.msdk.api.nativeAd;

import java.util.Map;

/**
 * Stand-in for the GroMore ad SDK's app info of a download ad. The stand-in's native ads open a page and
 * download nothing, so it hands none out.
 */
public class TTNativeAdAppInfo {
    private String appName;
    private String authorName;
    private long packageSizeBytes;
    private String permissionsUrl;
    private String privacyAgreement;
    private String versionName;
    private Map<String, String> permissionsMap;

    public String getAppName() {
        return appName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public long getPackageSizeBytes() {
        return packageSizeBytes;
    }

    public String getPermissionsUrl() {
        return permissionsUrl;
    }

    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    public String getVersionName() {
        return versionName;
    }

    public Map<String, String> getPermissionsMap() {
        return permissionsMap;
    }
}
