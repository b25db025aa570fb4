/*
 * Parses the share icon reply: after the common fields are read, a ret of 0 takes imgUrl from the
 * data object, while a nonzero ret or a missing data object is logged as a warning. imgUrl stays
 * empty when it is not found or when parsing throws.
 */
package app.share.task;

import app.util2.JsonWrapper;
import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

public class ShareIconResponse extends BaseHttpResponse {

    public String imgUrl = "";

    @Override
    public void parse(JsonWrapper bout) {
        super.parseCommon(bout);
        if (0 == ret) {
            try {
                if (bout.has("data")) {
                    JsonWrapper jdata = new JsonWrapper(bout.getJSONObject("data"));
                    if (jdata.has("imgUrl")) {
                        imgUrl = jdata.getString("imgUrl");
                    }
                } else {
                    Logger2.warn("YSDK ICON", bout.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger2.warn("YSDK ICON", bout.toString());
        }

    }
}
