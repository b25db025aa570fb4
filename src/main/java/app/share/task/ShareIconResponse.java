package app.share.task;

import base.http.JsonResult;
import base.log.Logger2;

import com.tencent.ysdk.shell.framework.k.g_2;

public class ShareIconResponse extends g_2 {

    public String imgUrl = "";

    /**
     * imgUrl stays empty unless the status code is 0 and the response holds data.imgUrl.
     */
    @Override
    public void b(JsonResult bout) {
        super.a(bout);
        if (0 == a) {
            try {
                if (bout.has("data")) {
                    JsonResult jdata = new JsonResult(bout.getJSONObject("data"));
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
