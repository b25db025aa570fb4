package app.share.ui;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * The WeChat API that image and URL shares are sent through, and the thumbnail bytes of their
 * messages.
 */
public class WXShareHelper {
    public final IWXAPI api;

    public WXShareHelper(IWXAPI api) {
        this.api = api;
    }

    /** The bitmap as PNG bytes. */
    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect; large bitmaps give large byte arrays.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
