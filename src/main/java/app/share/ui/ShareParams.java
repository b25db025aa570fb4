/*
 * Answers getShareInfo with one JSON object holding the text, the url and a Base64 image, and
 * passes the code and msg from onError to the BbsErrorHandler. Other paths get no reply.
 */
package app.share.ui;

import android.net.Uri;
import android.util.Base64;

import app.sdk.lib.core.module.share.ui.ShareModule;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Share input: text, an image file or a URL, plus the error handler. The community editor page
 * asks for them ("jsbridge://bbs/getShareInfo") and reports a failed post
 * ("jsbridge://bbs/onError?code=..&msg=..").
 */
public class ShareParams implements JsBridge.RequestHandler {
    public ShareModule.BbsErrorHandler callback;
    public String text;
    public File imageFile;
    public String url;

    public ShareParams(ShareModule.BbsErrorHandler callBack) {
        callback = callBack;
    }

    @Override
    public void handleRequest(String callbackId, String callbackName, int seq, Uri uri, JsBridge bridge) {
        if ("/onError".equals(uri.getPath())) {
            callback.onBbsError(uri.getQueryParameter("code"), uri.getQueryParameter("msg"));
        } else if ("/getShareInfo".equals(uri.getPath())) {
            JSONObject info = new JSONObject();
            try {
                // org.json drops a key whose value is null, so a null text or url leaves that key
                // out; a missing file gives an empty image string.
                info.put("text", text).put("url", url).put("image", imageFile == null ? "" : readBase64(imageFile));
            } catch (JSONException | IOException e) {
                // On a read or encode failure the page gets no callback; the error goes to the
                // handler with code "-1".
                callback.onBbsError("-1", String.valueOf(e));
                return;
            }
            bridge.invokeCallback(callbackId, seq, callbackName, info.toString());
        }
    }

    private static String readBase64(File file) throws IOException {
        // The array is sized from the file length up front, so the whole file must fit in memory.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read may return fewer bytes than asked for, so the loop continues until the array is
            // full or the stream ends.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        // NO_WRAP keeps line breaks out of the string placed in the JSON.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
