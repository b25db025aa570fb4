/*
 * Describes the HTTP request that carries the batched report body. The path comes from the
 * CGI_REPORT_URL config value, with a built-in default.
 */
package report.cgi;

import app.util2.JsonWrapper;

import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;

public class CgiRequest extends BaseHttpRequest {

    // request host
    @Override
    public String getHostName() {
        return "metrics.example";
    }

    /**
     * Left empty, since CgiReportModule receives the outcome through the RawHttpCallback set on
     * the request.
     */
    @Override
    public void onSuccess(int i, JsonWrapper jsonWrapper) {
    }

    // request URL
    @Override
    public String getRequestPath() {
        return com.tencent.ysdk.shell.framework.config.ConfigManager.getString("CGI_REPORT_URL", "https://metrics.example/report.cgi");
    }

    @Override
    public void onFailure(int i, String s) {
    }

    public CgiRequest(String hostType) {
        super(null);
    }
}
