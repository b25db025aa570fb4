package com.tencent.ysdk.framework;

/**
 * Tells whether the SDK runs from a plugin that a host loaded. Here the SDK is built into the
 * game and nothing loads it as a plugin.
 */
public class YSDKInitProvider {
    public static boolean isLoadPlugin() {
        return false;
    }
}
