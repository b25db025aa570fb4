package com.kwad.sdk.core.webview.kwai;

import com.kwad.sdk.core.response.kwai.JsonResponse;

/**
 * Stand-in for the kwad ad SDK's JS bridge reply: carries a result back to the calling page.
 */
public interface CallBackFunction {
    void onSuccess(JsonResponse response);
}
