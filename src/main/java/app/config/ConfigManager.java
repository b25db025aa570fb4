package app.config;

import app.module2.BaseModule;
import app.module2.ModuleRegistry;

/**
 * The floating icon's side of the SDK: the "icon" module seen as IconApi (as BelveNixManager does
 * for "belveNix"). iconApi stays null until the module is registered.
 */
public class ConfigManager {
    public static volatile ConfigManager instance;

    public IconApi iconApi = null;

    public static ConfigManager getInstance() {
        // Double-checked creation; volatile makes sure other threads see the instance fully built.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        // The module is looked up on every call until it is found, so a module registered later is
        // still picked up. A module that is not an IconApi is ignored.
        if (instance.iconApi == null && ModuleRegistry.getInstance() != null) {
            BaseModule module = ModuleRegistry.getInstance().getModule("icon");
            if (module instanceof IconApi) {
                instance.iconApi = (IconApi) module;
            }
        }
        return instance;
    }

    /** The icon's version, "" without the module. */
    public String getIconVersion() {
        return iconApi != null ? iconApi.getIconVersion() : "";
    }
}
