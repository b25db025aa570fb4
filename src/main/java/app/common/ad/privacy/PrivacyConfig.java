package app.common.ad.privacy;

import com.bytedance.msdk.api.v2.GMPrivacyConfig;

/**
 * The privacy settings handed to GroMore at init, after the user has agreed: the SDK's own defaults.
 */
public class PrivacyConfig extends GMPrivacyConfig {
}
