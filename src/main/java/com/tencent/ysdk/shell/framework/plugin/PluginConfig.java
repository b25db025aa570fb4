/*
 * Holds one plugin's download settings and is built only through the nested builder. Callers set
 * fields on PluginConfigBuilder, then build() copies them into a PluginConfig that exposes getters
 * only. isValid tells whether the two strings needed for a download are present.
 */
package com.tencent.ysdk.shell.framework.plugin;

import android.text.TextUtils;

public class PluginConfig {
    private int version;
    private int maxHostVersion;
    private int minHostVersion;
    private String downloadUrl;
    private String md5;
    private int randomTime;

    /**
     * Copies each builder field, so later changes to the builder do not affect this instance.
     */
    public PluginConfig(PluginConfigBuilder builder) {
        this.maxHostVersion = builder.maxHostVersion;
        this.minHostVersion = builder.minHostVersion;
        this.version = builder.version;
        this.md5 = builder.md5;
        this.downloadUrl = builder.downloadUrl;
        this.randomTime = builder.randomTime;
    }

    /**
     * True only when both downloadUrl and md5 are non-null and non-empty. The int fields are not
     * checked, so an unset version reads as 0.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(md5);
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getMaxHostVersion() {
        return maxHostVersion;
    }

    public int getMinHostVersion() {
        return minHostVersion;
    }

    public String getMd5() {
        return md5;
    }

    public int getVersion() {
        return version;
    }

    public int getRandomTime() {
        return randomTime;
    }

    /**
     * Fields left unset keep Java defaults, 0 for ints and null for strings. Each setter returns
     * the builder so calls can be chained.
     */
    public static class PluginConfigBuilder{

        public int maxHostVersion;
        public int minHostVersion;
        public String md5;
        public String downloadUrl;
        public int version;
        public int randomTime;

        public PluginConfigBuilder setMaxHostVersion(int maxHostVersion) {
            this.maxHostVersion = maxHostVersion;
            return this;
        }

        public PluginConfigBuilder setMinHostVersion(int minHostVersion) {
            this.minHostVersion = minHostVersion;
            return this;
        }

        public PluginConfigBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public PluginConfigBuilder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public PluginConfigBuilder setVersion(int version) {
            this.version = version;
            return this;
        }

        public PluginConfigBuilder setRandomTime(int randomTime) {
            this.randomTime = randomTime;
            return this;
        }

        /**
         * May be called more than once; each call yields a separate snapshot of the builder's
         * current fields.
         */
        public PluginConfig build(){
            return new PluginConfig(this);
        }
    }
}
