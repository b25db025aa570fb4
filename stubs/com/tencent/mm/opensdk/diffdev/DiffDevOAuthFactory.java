package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.WeChatSignIn;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WeChat QR-code sign-in. WeChat's QR service and the phone that scans are not
 * here: auth checks the request's signature (made by the SDK backend stand-in over appid,
 * noncestr and timestamp), shows a QR picture of the request, then plays the phone of the account
 * signed in on this device (WeChatSignIn): it scans and consents, and the listeners get the
 * scanned notice and a one-time code, in that order, on the main thread.
 */
public final class DiffDevOAuthFactory {
    private DiffDevOAuthFactory() {
    }

    public static IDiffDevOAuth getDiffDevOAuth() {
        return new StandIn();
    }

    /** The signature the SDK backend gives a QR request: SHA-1 of the three values, in hex. */
    public static String signatureOf(String appId, String nonceStr, String timestamp) {
        try {
            java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
            StringBuilder sb = new StringBuilder();
            for (byte b : sha1.digest(("appid=" + appId + "&noncestr=" + nonceStr + "&timestamp=" + timestamp).getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static final class StandIn implements IDiffDevOAuth {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<OAuthListener> listeners = new CopyOnWriteArrayList<>();
        private volatile boolean running;

        @Override
        public boolean auth(final String appId, String scope, String nonceStr, String timestamp, String signature, OAuthListener listener) {
            if (appId == null || signature == null || !signature.equals(signatureOf(appId, nonceStr, timestamp))) {
                return false;
            }
            listeners.add(listener);
            running = true;
            final byte[] qr = qrPicture(appId + "|" + nonceStr);
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (OAuthListener l : listeners) {
                        // The path is empty; the WeChat SDK passes the QR image's file path here.
                        l.onAuthGotQrcode("", qr);
                    }
                }
            });
            // Scan and consent follow at once, with no wait for a phone or timeout as in the real
            // sign-in.
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!running) {
                        return;
                    }
                    String code = WeChatSignIn.issueCode(appId);
                    running = false;
                    for (OAuthListener l : listeners) {
                        if (code != null) {
                            l.onQrcodeScanned();
                            l.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, code);
                        } else {
                            l.onAuthFinish(OAuthErrCode.WechatAuth_Err_Cancel, "");
                        }
                    }
                }
            });
            return true;
        }

        @Override
        public boolean stopAuth() {
            running = false;
            return true;
        }

        @Override
        public void removeAllListeners() {
            listeners.clear();
        }

        /** A plain black-and-white square pattern made from the request, as PNG bytes. */
        private static byte[] qrPicture(String text) {
            int cells = 21;
            int size = cells * 8;
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            int hash = text.hashCode();
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int cell = (y / 8) * cells + x / 8;
                    boolean dark = ((hash >>> (cell % 31)) & 1) == 1 ^ (cell % 3 == 0);
                    bitmap.setPixel(x, y, dark ? Color.BLACK : Color.WHITE);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
    }
}
