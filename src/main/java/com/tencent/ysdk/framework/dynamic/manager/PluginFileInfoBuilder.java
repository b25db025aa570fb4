/*
 * Fills a PluginFileInfo field by field through chained setters, each writing one package-private
 * field and returning the builder, and build() hands the record back. hasPreload is never set
 * here, so a built record always starts as not preloaded.
 */
package com.tencent.ysdk.framework.dynamic.manager;

/** Builds the record of a freshly downloaded plugin file. */
public class PluginFileInfoBuilder {
    private final PluginFileInfo info = new PluginFileInfo();

    public PluginFileInfoBuilder setMaxHostVersion(int version) {
        info.maxHostVersion = version;
        return this;
    }

    public PluginFileInfoBuilder setMinHostVersion(int version) {
        info.minHostVersion = version;
        return this;
    }

    public PluginFileInfoBuilder setPluginMd5(String md5) {
        info.pluginMd5 = md5;
        return this;
    }

    public PluginFileInfoBuilder setFilePath(String path) {
        info.filePath = path;
        return this;
    }

    public PluginFileInfoBuilder setPluginVersion(int version) {
        info.versionCode = version;
        return this;
    }

    public PluginFileInfoBuilder setDownloadUrl(String url) {
        info.downloadUrl = url;
        return this;
    }

    /**
     * Returns the same instance on every call, not a copy, so a setter called after build() still
     * changes the record already handed out.
     */
    public PluginFileInfo build() {
        return info;
    }
}
