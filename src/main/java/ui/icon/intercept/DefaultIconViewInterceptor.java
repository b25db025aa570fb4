package ui.icon.intercept;

import androidx.annotation.NonNull;

import base.device.notch.IconNotchHelper;
import base.device.notch.NotchHelperRegistry;
import base.device.notch.impl.DefaultNotchHelper;

import com.tencent.ysdk.shell.framework.d_2;

/**
 * 通用型处理
 * <p/>
 * 未固定时，仅在图标与刘海区域重叠的方向上做避让
 *
 * @see PlatformIconViewInterceptor
 * @see AbstractIconViewInterceptor#clampLocation(android.view.View, android.graphics.Point, boolean)
 */
public class DefaultIconViewInterceptor extends AbstractIconViewInterceptor {
    public DefaultIconViewInterceptor(@NonNull d_2 host) {
        super(host);
    }

    /**
     * Creates the default helper once and shares it through the registry cache under defaultKey.
     */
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
