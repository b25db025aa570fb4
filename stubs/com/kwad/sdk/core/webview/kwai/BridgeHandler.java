package com.kwad.sdk.core.webview.kwai;

/**
 * Stand-in for the kwad ad SDK's JS bridge handler: answers the page's calls under one key.
 */
public interface BridgeHandler {
    String getKey();

    void handleJsCall(String data, CallBackFunction callback);

    void onDestroy();
}
