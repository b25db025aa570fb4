/*
 * Gives a lazily created singleton alongside the static configs map, which holds the YsdkConfig
 * kept for each configLevel. Writers to the map lock the class object, the same monitor
 * getInstance uses.
 */
package app.sdk.config.rules;

import java.util.HashMap;
import java.util.Map;

/**
 * ysdk配置管理类
 */
public class YsdkConfigManager {

    public static volatile YsdkConfigManager instance;
    public static final Map<String, YsdkConfig> configs = new HashMap<>();

    public static YsdkConfigManager getInstance() {
        // Double-checked locking; the volatile field lets a second thread safely skip the lock
        // once the instance is published.
        if (instance == null) {
            synchronized (YsdkConfigManager.class) {
                if (instance == null) {
                    instance = new YsdkConfigManager();
                }
            }
        }
        return instance;
    }
}
