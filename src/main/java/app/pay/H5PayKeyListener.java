/*
 * Handles key presses for the web payment dialog. The back key steps back through the WebView's
 * history, and when there is none, a failed payment is reported to the listener.
 */
package app.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.storage.Logger2;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

public class H5PayKeyListener implements DialogInterface.OnKeyListener {

    public final WebView webView;
    public final PayListener payListener;

    public H5PayKeyListener(WebView webView, PayListener payListener) {
        this.webView = webView;
        this.payListener = payListener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Logger2.info("YSDK.H5PayDialog" ,"keyCode= " + keyCode + " , action= " + event.getAction() + " , canGoBack= " + webView.canGoBack());
        // Only the release of the back key does anything; key presses and other keys fall through
        // and return false.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                Logger2.info("YSDK.H5PayDialog", "can go back");

                // 按返回键返回上一页面
                webView.goBack();
                // Consuming the event keeps the dialog open while the page goes back.
                return true;
            } else if (payListener != null) {
                PayRet ret = new PayRet();
                ret.ret = 1;
                ret.flag = 4003;
                ret.msg = "pay error";
                payListener.OnPayNotify(ret);
            }
        }

        // Returning false after the failure notice lets the dialog handle back itself, so a
        // cancelable dialog closes.
        return false;
    }
}
