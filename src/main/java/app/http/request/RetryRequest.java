/*
 * Holds the parts of a request URL plus a retry count. retry rebuilds url from scheme, the path
 * (copied into key) and suffix while retries is below maxRetries; with the default of 2, the first
 * two calls rebuild it and later calls change nothing.
 */
package app.http.request;

import java.util.HashMap;

import app.util.TextHelper;
import base.device.DeviceInfo2;

public class RetryRequest {
    public String url;
    public String method = "GET";
    public String path = "";
    public String key = "";
    public String scheme = "http://";
    public String suffix = "";
    public String host = "";
    public HashMap headers;
    public int retries = 0;
    public int maxRetries = 2;


    public RetryRequest() {
        this.headers = new HashMap();
        this.key = DeviceInfo2.getDefaultKey();
    }


    public void retry() {
        if (this.retries < this.maxRetries) {
            this.key = this.path;
            this.url = this.scheme + TextHelper.concat(this.key, "") + this.suffix;
            this.retries += 1;
        }
    }

}
