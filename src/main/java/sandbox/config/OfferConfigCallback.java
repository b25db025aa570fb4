/*
 * Handles the sandbox configuration response. When it carries both a pay key and an offer id, it
 * stores them in SandboxConfig's static fields and reports that offer id. Otherwise it reports the
 * offer id from SdkConfig.
 */
package sandbox.config;

import android.text.TextUtils;

import app.storage.Logger2;
import app.pay.sandbox.SandboxConfig;
import app.pay.sandbox.request.SandboxConfigData;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.HttpCallback;

public class OfferConfigCallback implements HttpCallback {

    public final PayModule.SandboxCallback callback;

    public OfferConfigCallback(PayModule.SandboxCallback cb) {
        this.callback = cb;
    }

    @Override
    public void onResponse(Object o) {
        // The cast assumes the HTTP layer delivers a SandboxConfigData; any other type throws
        // ClassCastException.
        SandboxConfigData data = (SandboxConfigData) o;
        // Config is applied only when both midasKey and offerId are non-empty; otherwise nothing
        // is set and the callback gets the game's own offer id.
        if (!TextUtils.isEmpty(data.payKey) && !TextUtils.isEmpty(data.offerId)) {
            String offerId = data.offerId;
            Logger2.info("sandbox", "setOfferId: " + offerId);
            SandboxConfig.offerId = offerId;
            String midasKey = data.payKey;
            Logger2.info("sandbox", "setMidasKey");
            SandboxConfig.midasKey = midasKey;
            // A null callback only skips the notification; the config values are still stored.
            if (callback != null) callback.onReady(data.offerId);
        } else if (callback != null) {
            callback.onReady(SdkConfig.getInstance().getOfferId());
        }
    }
}
