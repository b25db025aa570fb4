/*
 * Sends analytics events for a message-box web page, deriving the reported fields from query
 * parameters in the page URL. The report methods turn the URL into a field map via buildReportMap
 * and hand it to ReportHelper under a fixed event name; several skip reporting when the page is
 * local. The static loadFinish value carries load state from reportExposureWithLoadState into the
 * next reportExposure, which attaches it once and clears it.
 */
package com.tencent.ysdk.shell.framework.stats;

import android.text.TextUtils;

import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.util.TextHelper;

import java.util.Map;
import java.util.UUID;

public class MsgBoxReport {
    private static final String BUSSINESS_PARAM = "bussinessId=";
    private static final String EVENT_LOAD_DURATION = "ysdkMsgBoxLoadDuration";
    private static final String EVENT_LOAD_ERROR = "YSDK_WEBVIEW_LOAD_ERROR";
    private static final String EVENT_LOAD_START = "ysdkMsgBoxLoadStart";
    private static final String EVENT_MSG_EXPOSURE = "ysdkMsgBoxExposure";
    private static final String EVENT_MSG_STAY_DURATION = "ysdkMsgBoxDuration";
    private static final String EVENT_MSG_STAY_PRELOAD_DURATION = "ysdkMsgBoxPreLoadDuration";
    private static final String KEY_CLOSE_TYPE = "closeType";
    private static final String KEY_PUSH_ID = "pushId";
    private static final String MSG_BOX_ID = "msg_id";
    private static final String MSG_BOX_URL = "msg_url";
    private static final String SCENE_PARAM = "scene=";
    private static final String YYB_TYPE_TAG = "alpha=0";
    /**
     * Load state awaiting the next reportExposure: 1 finished, 0 not, -1 none pending.
     */
    private static int loadFinish = -1;

    private static String extractBussinessId(String url) {
        if (TextUtils.isEmpty(url) || !url.contains(BUSSINESS_PARAM)) {
            return "";
        }
        return extractParam(url, BUSSINESS_PARAM);
    }

    /**
     * Adds pushId and bussinessId query parameters when non-empty and not already present, using
     * '?' if the URL has no query yet and '&' otherwise; for example "page" with pushId 7 and
     * bussinessId 9 becomes "page?pushId=7&bussinessId=9". An empty or null URL is returned
     * unchanged.
     */
    public static String appendTrackParams(String url, String pushId, String bussinessId) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String tab = "?";
        if (url.contains("?")) {
            tab = "&";
        }
        if (!url.contains("pushId=") && !TextUtils.isEmpty(pushId)) {
            url = TextHelper.concat5(url, tab, KEY_PUSH_ID, "=", pushId);
            tab = "&";
        }
        // Any occurrence of the text bussinessId, even without '=', counts as present.
        if (!url.contains("bussinessId") && !TextUtils.isEmpty(bussinessId)) {
            url = TextHelper.concat5(url, tab, "bussinessId", "=", bussinessId);
        }
        return url;
    }

    /**
     * A null mType is inferred from the URL; absent parameters become empty strings, and the push
     * id and URL are each stored under two keys.
     */
    private static Map buildReportMap(String url, String mType) {
        if (mType == null) {
            mType = extractType(url);
        }
        String scene = extractScene(url);
        String pid = extractPushId(url);
        String bussinessId = extractBussinessId(url);
        Map map = TextHelper.twoEntryMap("type", mType, "scene", scene);
        map.put("id", pid);
        map.put("bussinessId", bussinessId);
        map.put("url", url);
        map.put(MSG_BOX_URL, url);
        map.put(MSG_BOX_ID, pid);
        return map;
    }

    public static void reportLoadDuration(long duration, String url, String mType) {
        reportWithDuration(EVENT_LOAD_DURATION, duration, buildReportMap(url, mType));
    }

    // Value of the query parameter following startStr, up to the next '&'.
    private static String extractParam(String url, String startStr) {
        int length = startStr.length();
        // Callers must first check that url contains startStr, since indexOf returns -1 otherwise.
        // For "a?scene=2&pushId=5" and "scene=" this yields "2"; a last parameter runs to the end
        // of the URL.
        String value = url.substring(url.indexOf(startStr) + length);
        return value.contains("&") ? value.substring(0, value.indexOf("&")) : value;
    }

    private static String extractPushId(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("pushId=")) {
            return "";
        }
        return extractParam(url, "pushId=");
    }

    private static String extractScene(String url) {
        if (TextUtils.isEmpty(url) || !url.contains(SCENE_PARAM)) {
            return "";
        }
        return extractParam(url, SCENE_PARAM);
    }

    /**
     * Returns "1" when the URL contains alpha=0, "3" otherwise, and "" for an empty URL.
     */
    private static String extractType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains(YYB_TYPE_TAG)) {
            return "1";
        }
        return "3";
    }

    public static void reportExposureWithLoadState(String url, boolean isLocal, int closeType, boolean isLoadFinish) {
        if (!isLocal) {
            // Stored here and consumed by the reportExposure call just below; its null type makes
            // buildReportMap infer the type from the URL.
            loadFinish = isLoadFinish ? 1 : 0;
            reportExposure(url, closeType, (String) null);
        }
    }

    public static void reportPreLoadDuration(long duration, String url, String mType, boolean isLocal) {
        if (!isLocal) {
            Map map = buildReportMap(url, mType);
            map.put("duration", String.valueOf(duration));
            // The map's type is passed twice more, and each call gets a fresh 32-character hex id
            // from a random UUID with its dashes removed.
            ReportHelper.reportPageEvent(EVENT_MSG_STAY_PRELOAD_DURATION, 0, "", map, System.currentTimeMillis(), true, 1, (String) map.get("type"), UUID.randomUUID().toString().replace("-", ""), StatEventType.Show, (String) map.get("type"));
        }
    }

    public static void reportLoadDurationSimple(long duration, String url, boolean isLocal) {
        if (!isLocal) {
            reportLoadDuration(duration, url, (String) null);
        }
    }

    public static void reportDuration(long duration, String url, boolean isLocal) {
        if (!isLocal) {
            reportWithDuration(EVENT_MSG_STAY_DURATION, duration, buildReportMap(url, (String) null));
        }
    }

    public static void reportLoadStart(String url, boolean isLocal, String mType) {
        if (!isLocal) {
            ReportHelper.reportEventWithUser(EVENT_LOAD_START, 0, "webview load start", buildReportMap(url, mType), System.currentTimeMillis(), true);
        }
    }

    public static void reportExposure(String url, int closeType, String type) {
        // Close types above 4 are reported as 4, so 7 becomes "4"; lower values, including
        // negatives, pass unchanged.
        if (closeType > 4) {
            closeType = 4;
        }
        Map map = buildReportMap(url, type);
        map.put(KEY_CLOSE_TYPE, String.valueOf(closeType));
        // The pending load state is attached to one exposure only, then reset so later exposures
        // omit it.
        if (loadFinish != -1) {
            map.put("loadFinish", String.valueOf(loadFinish));
            loadFinish = -1;
        }
        ReportHelper.reportEventWithUserTarget(EVENT_MSG_EXPOSURE, 0, "", map, System.currentTimeMillis(), true, StatEventType.Click, (String) map.get("type"));
    }

    public static void reportLoadError(String url, String errorCode, String errMsg) {
        Map map = TextHelper.twoEntryMap("errorUrl", url, "errorCode", errorCode);
        map.put("errorType", errMsg);
        buildReportMap(url, (String) null);
        ReportHelper.reportEventWithUser(EVENT_LOAD_ERROR, 0, "", map, System.currentTimeMillis(), true);
    }

    private static void reportWithDuration(String eventName, long duration, Map map) {
        // Adds the duration to the caller's map in place before sending.
        map.put("duration", String.valueOf(duration));
        ReportHelper.reportEventWithUser(eventName, 0, "", map, System.currentTimeMillis(), true);
    }
}
