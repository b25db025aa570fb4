/*
 * Keeps the callback from the most recent giveRewardInAdvance bridge call so that native code can
 * answer it later through dispatchResult, which posts the reply to the UI thread.
 */
package com.kwad.components.core.webview.handler;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.response.kwai.JsonResponse;
import com.kwad.sdk.core.webview.kwai.BridgeHandler;
import com.kwad.sdk.core.webview.kwai.CallBackFunction;
import com.kwad.sdk.utils.UiThreadUtils;

public class GiveRewardInAdvanceHandler implements BridgeHandler {
    /**
     * Set only by handleJsCall, and null until the page has called this bridge key.
     */
    private CallBackFunction callback;

    @Override // com.kwad.sdk.core.webview.kwai.BridgeHandler
    public void handleJsCall(String data, @NonNull CallBackFunction callback) {
        // Each new call replaces the earlier callback, so results go only to the latest caller.
        this.callback = callback;
    }

    public void dispatchResult(final JsonResponse result) {
        if (this.callback != null) {
            UiThreadUtils.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    GiveRewardInAdvanceHandler.this.callback.onSuccess(result);
                }
            });
        }
    }

    @Override // com.kwad.sdk.core.webview.kwai.BridgeHandler
    @NonNull
    public String getKey() {
        return "giveRewardInAdvance";
    }

    @Override // com.kwad.sdk.core.webview.kwai.BridgeHandler
    public void onDestroy() {
    }
}
