package com.tencent.ysdk.framework.dynamic.manager;

/**
 * The SDK plugin loaded into this process. Until the plugin update loads one, no plugin is loaded
 * and its version reads 0.
 */
public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();
    public int loadedPluginVersion;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public int getLoadedPluginVersion() {
        return loadedPluginVersion;
    }
}
