package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the GroMore ad SDK's options for its first ad network, handed over at init.
 */
public class GMPangleOption {
    /**
     * Nothing in this stub reads these settings back, so they change nothing, whereas the SDK
     * hands them to its first ad network at init.
     */
    private boolean isPaid, allowShowNotify, allowShowPageWhenScreenLock, isUseTextureView;
    private int titleBarTheme;
    private int[] directDownloadNetworkType;
    private String[] needClearTaskReset;
    private String keywords;

    public static class Builder {
        private final GMPangleOption option = new GMPangleOption();

        public Builder setIsPaid(boolean isPaid) {
            option.isPaid = isPaid;
            return this;
        }

        public Builder setTitleBarTheme(int theme) {
            option.titleBarTheme = theme;
            return this;
        }

        public Builder setAllowShowNotify(boolean allow) {
            option.allowShowNotify = allow;
            return this;
        }

        public Builder setAllowShowPageWhenScreenLock(boolean allow) {
            option.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder setDirectDownloadNetworkType(int... types) {
            option.directDownloadNetworkType = types;
            return this;
        }

        public Builder setIsUseTextureView(boolean use) {
            option.isUseTextureView = use;
            return this;
        }

        public Builder setNeedClearTaskReset(String... activities) {
            option.needClearTaskReset = activities;
            return this;
        }

        public Builder setKeywords(String keywords) {
            option.keywords = keywords;
            return this;
        }

        public GMPangleOption build() {
            return option;
        }
    }
}
