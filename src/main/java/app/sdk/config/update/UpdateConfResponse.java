/*
 * Parses the update-config reply. When ret is zero and data is present, it stores data.sdk_conf as
 * a string and calls HadesInitializer.loadHadesLibrary. Then, when data.dex_info holds non-empty
 * main, md5 and url fields, it creates the shared HadesInitializer from them. Any exception is
 * logged and leaves the fields as set so far.
 */
package app.sdk.config.update;

import android.text.TextUtils;

import sdk.hades.HadesInitializer;
import app.storage.Logger2;
import app.util.TextHelper;
import app.util2.JsonWrapper;

import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import org.json.JSONObject;

public class UpdateConfResponse extends BaseHttpResponse {
    public String sdkConfig;
    public String dexInfo;

    /**
     * Empty strings let callers read both fields without a null check even when parsing stops
     * early.
     */
    public UpdateConfResponse() {
        sdkConfig = "";
        dexInfo = "";
    }

    @Override
    public void parse(JsonWrapper body) {
        super.parseCommon(body);
        // On failure only the body is logged; sdkConfig and dexInfo stay "".
        if (ret != 0) {
            Logger2.warn("ZenvaRio", body.toString());
            return;
        }
        try {
            // The value is discarded, but a missing "time" throws and jumps to the catch before
            // anything is stored.
            body.getString("time");
            if (body.has("data")) {
                JSONObject data = new JsonWrapper(body.getJSONObject("data"));

                data.optString("patch_info", "");
                this.sdkConfig = data.optString("sdk_conf", "");

                // Runs whenever data is present, whether or not dex_info follows.
                HadesInitializer.loadHadesLibrary();

                if (data.has("dex_info")) {
                    // dexInfo is stored before its fields are checked, so it can be non-empty even
                    // when no initializer is created.
                    this.dexInfo = data.optString("dex_info", "");
                    JSONObject dexJson = new JsonWrapper(this.dexInfo);

                    String className = dexJson.optString("main", "");
                    String expectedMd5 = dexJson.optString("md5", "");
                    String dexUrl = dexJson.optString("url", "");

                    if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(expectedMd5) &&
                            !TextUtils.isEmpty(dexUrl)) {
                        // only the first dex info creates the shared instance
                        synchronized (HadesInitializer.class) {
                            // Once set, later replies never replace it, even with a different url
                            // or md5.
                            if (HadesInitializer.instance == null) {
                                HadesInitializer.instance = new HadesInitializer(dexUrl, expectedMd5, className);
                            }
                        }
                    }
                }
            } else {
                Logger2.warn("ZenvaRio", body.toString());
            }
        } catch (Exception e) {
            TextHelper.logExceptionMessage(e, TextHelper.newBuilder("error="), "ZenvaRio");
        }
    }
}
