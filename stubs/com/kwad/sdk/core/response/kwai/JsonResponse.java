package com.kwad.sdk.core.response.kwai;

/**
 * Stand-in for the kwad ad SDK's JSON result type sent back through the JS bridge.
 */
public interface JsonResponse {
}
