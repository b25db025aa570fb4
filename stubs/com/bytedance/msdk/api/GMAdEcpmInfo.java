package com.bytedance.msdk.api;

/**
 * Stand-in for the GroMore ad SDK's eCPM info of a loaded or shown ad. The stand-in's only network bids a
 * flat price for every code id.
 */
public class GMAdEcpmInfo {
    public static final String PLATFORM_NAME = "standin";
    public static final String PRICE = "100";

    private final String ritId;
    private final String requestId;
    private final String levelTag;

    public GMAdEcpmInfo(String ritId, String requestId, String levelTag) {
        this.ritId = ritId;
        this.requestId = requestId;
        this.levelTag = levelTag;
    }

    /**
     * This is fixed at 0, while the SDK gives the serving network's id.
     */
    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkPlatformName() {
        return PLATFORM_NAME;
    }

    public String getCustomAdNetworkPlatformName() {
        return "";
    }

    public String getAdNetworkRitId() {
        return ritId;
    }

    public int getReqBiddingType() {
        return 0;
    }

    public String getPreEcpm() {
        return PRICE;
    }

    public String getLevelTag() {
        return levelTag;
    }

    public String getErrorMsg() {
        return null;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return PLATFORM_NAME + " " + ritId + " " + levelTag + " " + requestId;
    }
}
