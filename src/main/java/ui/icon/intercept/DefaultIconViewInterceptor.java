/*
 * Supplies the shared default notch helper and, because clampLocation tests for this class, turns
 * on the free-moving mode when a position isn't fixed. The helper is built on first use and stored
 * under NotchHelperRegistry.defaultKey in the shared helperCache, so later calls reuse that
 * instance.
 */
package ui.icon.intercept;

import androidx.annotation.NonNull;

import app.notch.IconNotchHelper;
import app.notch.NotchHelperRegistry;
import app.notch.vendor.DefaultNotchHelper;

import com.tencent.ysdk.shell.framework.SdkConfig;

/**
 * 通用型处理
 * <p/>
 * 未固定时，仅在图标与刘海区域重叠的方向上做避让
 *
 * @see PlatformIconViewInterceptor
 * @see AbstractIconViewInterceptor#clampLocation(android.view.View, android.graphics.Point, boolean)
 */
public class DefaultIconViewInterceptor extends AbstractIconViewInterceptor {
    public DefaultIconViewInterceptor(@NonNull SdkConfig host) {
        super(host);
    }

    @Override
    public IconNotchHelper getNotchHelper() {
        if (NotchHelperRegistry.helperCache.containsKey(NotchHelperRegistry.defaultKey)) {
            return (IconNotchHelper) NotchHelperRegistry.helperCache.get(NotchHelperRegistry.defaultKey);
        } else {
            DefaultNotchHelper helper = new DefaultNotchHelper();
            NotchHelperRegistry.helperCache.put(NotchHelperRegistry.defaultKey, helper);
            return helper;
        }
    }
}
