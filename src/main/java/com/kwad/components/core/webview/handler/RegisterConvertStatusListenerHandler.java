/*
 * Holds the callback from the page's registerConvertStatusListener bridge call so that native code
 * can push results through dispatchResult, posted to the UI thread, until onDestroy clears it.
 */
package com.kwad.components.core.webview.handler;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.response.kwai.JsonResponse;
import com.kwad.sdk.core.webview.kwai.BridgeHandler;
import com.kwad.sdk.core.webview.kwai.CallBackFunction;
import com.kwad.sdk.utils.UiThreadUtils;

public class RegisterConvertStatusListenerHandler implements BridgeHandler {
    private CallBackFunction callback;

    @Override // com.kwad.sdk.core.webview.kwai.BridgeHandler
    public void handleJsCall(String data, @NonNull CallBackFunction callback) {
        this.callback = callback;
    }

    public void dispatchResult(final JsonResponse result) {
        // Results dispatched before the page registers are dropped, not queued.
        if (this.callback != null) {
            UiThreadUtils.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Read again on the UI thread because onDestroy may have cleared the field
                    // after the task was posted but before it ran.
                    CallBackFunction current = RegisterConvertStatusListenerHandler.this.callback;
                    if (current != null) {
                        current.onSuccess(result);
                    }
                }
            });
        }
    }

    @Override // com.kwad.sdk.core.webview.kwai.BridgeHandler
    @NonNull
    public String getKey() {
        return "registerConvertStatusListener";
    }

    @Override // com.kwad.sdk.core.webview.kwai.BridgeHandler
    public void onDestroy() {
        this.callback = null;
    }
}
