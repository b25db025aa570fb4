package app.share.ui;

import java.io.File;

/**
 * Share input: text, an image file or a URL, plus the error handler.
 */
public class ShareParams {
    public ShareModule.BbsErrorHandler callback;
    public String text;
    public File imageFile;
    public String url;

    public ShareParams(ShareModule.BbsErrorHandler callBack) {
        callback = callBack;
    }
}
