/*
 * Sends plugin config and download events to ReportHelper.reportEventWithUser under fixed event
 * names, each stamped with the current time. Config request, response and resolve events always
 * use result code 0. Download events carry the caller's state text and parameter map.
 */
package com.tencent.ysdk.shell.framework.plugin;

import app.report2.ReportHelper;

import java.util.Map;

public class PluginReporter {

    /**
     * This event carries no parameters, unlike the other config events.
     */
    public static void reportConfigRequest() {
        ReportHelper.reportEventWithUser("YSDK_PLUGIN_CONFIG_REQUEST",
                0,
                "config request", null, System.currentTimeMillis(),
                true);
    }

    public static void reportConfigResolve(Map<String, String> map) {
        ReportHelper.reportEventWithUser("YSDK_PLUGIN_CONFIG_RESOLVE",
                0,
                "config resolve", map, System.currentTimeMillis(), true);
    }

    /**
     * 同一下载事件上报两次
     */
    public static void reportDownload(boolean isSuccess, String state, Map<String, String> map) {
        // One timestamp is taken so both copies carry the same time. Success maps to result code 0
        // and failure to -1.
        long curTime = System.currentTimeMillis();
        ReportHelper
                .reportEventWithUser("YSDK_PLUGIN_DOWNLOAD",
                        isSuccess ? 0 : -1, state,
                        map, curTime, true);
        ReportHelper.reportEventWithUser("YSDK_PLUGIN_DOWNLOAD",
                        isSuccess ? 0 : -1,
                        state, map,
                        curTime, true);
    }

    public static void reportConfigResponse(Map<String, String> map) {
        ReportHelper.reportEventWithUser("YSDK_PLUGIN_CONFIG_RESPONSE",
                0,
                "config response", map, System.currentTimeMillis(), true);
    }

}
