/*
 * Finds a version label in the names of the app's root-level asset files, using the context from
 * SdkConfig.
 */
package com.tencent.ysdk.shell.framework.stats;

import android.content.res.AssetManager;
import android.text.TextUtils;

import app.util.TextHelper;

import app.storage.Logger;
import com.tencent.ysdk.shell.framework.SdkConfig;

public class AssetVersionReader {
    // Version is taken from the first asset named "yyblite_<version>..."; "0" when none.
    public static String getAssetVersion() {
        AssetManager am = SdkConfig.getInstance().getContext().getAssets();
        String ver = "0";
        try {
            String[] fls = am.list("");
            if (fls != null && fls.length > 0) {
                for (String fileName : fls) {
                    if (!TextUtils.isEmpty(fileName) && fileName.startsWith("yyblite_")) {
                        // For "yyblite_2.1_x" the split gives [yyblite, 2.1, x] and 2.1 is
                        // returned; for a bare "yyblite_" trailing empty parts are dropped,
                        // leaving one part, so the whole name is used.
                        String[] strs = fileName.split("_");
                        if (strs.length > 1) {
                            ver = strs[1];
                        } else {
                            ver = fileName;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A listing failure leaves the result at "0".
            Logger.e(TextHelper.newBuilder("getYYBListVersion error:").append(e.getMessage()).toString());
        }
        return ver;
    }
}
