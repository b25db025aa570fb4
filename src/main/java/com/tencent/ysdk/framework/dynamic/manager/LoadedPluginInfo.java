/*
 * Wraps the PluginFileInfo record of a loaded plugin. The reference is set once at construction
 * and is never replaced.
 */
package com.tencent.ysdk.framework.dynamic.manager;

/** The plugin that PluginManager has loaded. */
public class LoadedPluginInfo {
    private final PluginFileInfo pluginFileInfo;

    public LoadedPluginInfo(PluginFileInfo pluginFileInfo) {
        this.pluginFileInfo = pluginFileInfo;
    }

    public PluginFileInfo getPluginFileInfo() {
        return pluginFileInfo;
    }
}
