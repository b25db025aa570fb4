package report.cgi;

import app.sdk.lib.core.base.json.JsonWrapper;

import com.tencent.ysdk.shell.framework.k.f_2;

public class CgiRequest extends f_2 {

    // request host
    @Override
    public String c() {
        // Host and URL are fixed regardless of the hostType passed in.
        return "metrics.example";
    }

    @Override
    public void a(int i, JsonWrapper jsonWrapper) {
    }

    // request URL
    @Override
    public String d() {
        return "https://metrics.example/report.cgi";
    }

    @Override
    public void a(int i, String s) {
    }

    public CgiRequest(String hostType) {
        // The hostType argument is ignored.
        super(null);
    }
}
