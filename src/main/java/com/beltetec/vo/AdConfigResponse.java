package com.beltetec.vo;

import lombok.Data;

/**
 * The "ad" part of the server config: the ad app id and name, and the ad code ids.
 */
@Data
public class AdConfigResponse {
    private String appId;
    private String appName;
    private String feed;
    private String banner;
    private String splash;
    private String interstitial;
    private String reward;
}
