package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the GroMore ad SDK's privacy settings, which an app subclasses and hands over at init. The
 * stand-in reads no device data, so it has no setting to ask.
 */
public class GMPrivacyConfig {
}
