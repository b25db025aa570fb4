/*
 * Reports how long a WebView took to start, as a user event carrying the URL, the duration in
 * milliseconds and, when present, a push id from extras. run builds a new parameter map each time,
 * so running it again leaves no entries from an earlier run.
 */
package zenvario.impl;

import app.report2.ReportHelper;

import java.util.HashMap;

/**
 * description: WebView启动耗时上报任务
 */

public class WebviewBuildCostReporter implements Runnable {

    public final String url;
    public final long durationMs;
    public final HashMap extras;

    public WebviewBuildCostReporter(String url, long durationMs, HashMap extras){
        this.url = url;
        this.durationMs = durationMs;
        this.extras = extras;
    }
    @Override
    public void run() {
        HashMap params = new HashMap<>();
        params.put("url",url);
        // The duration is sent as a decimal string.
        params.put("duration",String.valueOf(durationMs));
        // extras may be null; only its pushId entry is forwarded, under the key id.
        if(extras != null && extras.containsKey("pushId")) {
            params.put("id",extras.get("pushId"));
        }
        ReportHelper.reportEventWithUser("ysdkAntiWebviewBuildCost",
                0,"webview build cost",
                params, System.currentTimeMillis(),true);
    }
}
