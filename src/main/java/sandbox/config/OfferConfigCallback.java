package sandbox.config;

import android.text.TextUtils;

import app.storage.Logger2;
import app.pay.sandbox.SandboxConfig;
import app.sdk.lib.core.module.offer.model.SandboxConfigData;

import com.tencent.ysdk.shell.framework.http.HttpCallback;

public class OfferConfigCallback implements HttpCallback {

    public final ConfigManager.ConfigCallback callback;

    public OfferConfigCallback(ConfigManager.ConfigCallback cb) {
        this.callback = cb;
    }

    @Override
    public void onResponse(Object o) {
        SandboxConfigData data = (SandboxConfigData) o;
        // Config is applied only when both midasKey and offerId are non-empty; otherwise nothing
        // is set and the callback is not notified.
        if (!TextUtils.isEmpty(data.midasKey) && !TextUtils.isEmpty(data.offerId)) {
            String offerId = data.offerId;
            Logger2.info("sandbox", "setOfferId: " + offerId);
            SandboxConfig.offerId = offerId;
            String midasKey = data.midasKey;
            Logger2.info("sandbox", "setMidasKey");
            SandboxConfig.midasKey = midasKey;
            // Called after both static fields are set, so the callback sees the new values.
            if (callback != null) callback.onConfigReady(data.midasKey);
        }
    }
}
