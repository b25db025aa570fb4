/*
 * Picks the notch helper that matches the current device platform. getNotchHelper compares
 * PlatformTypes.getCurrentPlatform() against the first entry of each vendor constant in turn. The
 * first match decides which helper class is used and which registry key caches it in the shared
 * helperCache: a cached helper is reused, otherwise a new one is built and stored. Since this
 * class is not a DefaultIconViewInterceptor, clampLocation always applies its fixed-margin rules
 * for it.
 */
package ui.icon.intercept;

import androidx.annotation.NonNull;

import base.device.PlatformTypes;
import app.notch.IconNotchHelper;
import app.notch.NotchHelperRegistry;
import app.notch.vendor.DefaultNotchHelper;
import app.notch.vendor.HuaweiNotchProvider;
import app.notch.vendor.OppoNotchProvider;
import app.notch.vendor.DefaultNotchHelper;
import app.notch.vendor.VivoNotchProvider;
import app.notch.vendor.MiuiNotchProvider;

import com.tencent.ysdk.shell.framework.SdkConfig;

/**
 * 平台特化处理
 * <p/>
 * 按当前机型选择对应的刘海屏适配器
 */
public class PlatformIconViewInterceptor extends AbstractIconViewInterceptor {

    public PlatformIconViewInterceptor(@NonNull SdkConfig host) {
        super(host);
    }

    @Override
    public IconNotchHelper getNotchHelper() {
        IconNotchHelper helper;
        // equals is called on the constant, so a null current platform matches no branch and
        // reaches the final fallback.
        if (PlatformTypes.VIVO[0].equals(PlatformTypes.getCurrentPlatform())) {
            if (NotchHelperRegistry.helperCache.containsKey(NotchHelperRegistry.vivoKey)) {
                helper = (IconNotchHelper) NotchHelperRegistry.helperCache.get(NotchHelperRegistry.vivoKey);
            } else {
                helper = new VivoNotchProvider();
                NotchHelperRegistry.helperCache.put(NotchHelperRegistry.vivoKey, helper);
            }
        } else if (PlatformTypes.OPPO[0].equals(PlatformTypes.getCurrentPlatform())) {
            if (NotchHelperRegistry.helperCache.containsKey(NotchHelperRegistry.oppoKey)) {
                helper = (IconNotchHelper) NotchHelperRegistry.helperCache.get(NotchHelperRegistry.oppoKey);
            } else {
                helper = new OppoNotchProvider();
                NotchHelperRegistry.helperCache.put(NotchHelperRegistry.oppoKey, helper);
            }
        } else if (PlatformTypes.XIAOMI[0].equals(PlatformTypes.getCurrentPlatform())) {
            if (NotchHelperRegistry.helperCache.containsKey(NotchHelperRegistry.xiaomiKey)) {
                helper = (IconNotchHelper) NotchHelperRegistry.helperCache.get(NotchHelperRegistry.xiaomiKey);
            } else {
                helper = new MiuiNotchProvider();
                NotchHelperRegistry.helperCache.put(NotchHelperRegistry.xiaomiKey, helper);
            }
        } else if (PlatformTypes.HUAWEI[0].equals(PlatformTypes.getCurrentPlatform())) {
            if (NotchHelperRegistry.helperCache.containsKey(NotchHelperRegistry.huaweiKey)) {
                helper = (IconNotchHelper) NotchHelperRegistry.helperCache.get(NotchHelperRegistry.huaweiKey);
            } else {
                helper = new HuaweiNotchProvider();
                NotchHelperRegistry.helperCache.put(NotchHelperRegistry.huaweiKey, helper);
            }
        } else if (PlatformTypes.SAMSUNG[0].equals(PlatformTypes.getCurrentPlatform())) {
            // This branch builds the same DefaultNotchHelper type as the fallback but caches it
            // under samsungKey rather than cutoutKey.
            if (NotchHelperRegistry.helperCache.containsKey(NotchHelperRegistry.samsungKey)) {
                helper = (IconNotchHelper) NotchHelperRegistry.helperCache.get(NotchHelperRegistry.samsungKey);
            } else {
                helper = new DefaultNotchHelper();
                NotchHelperRegistry.helperCache.put(NotchHelperRegistry.samsungKey, helper);
            }
        } else {
            // Any platform that matched none of the checks above gets a DefaultNotchHelper cached
            // under cutoutKey.
            if (NotchHelperRegistry.helperCache.containsKey(NotchHelperRegistry.cutoutKey)) {
                helper = (IconNotchHelper) NotchHelperRegistry.helperCache.get(NotchHelperRegistry.cutoutKey);
            } else {
                helper = new DefaultNotchHelper();
                NotchHelperRegistry.helperCache.put(NotchHelperRegistry.cutoutKey, helper);
            }
        }
        return helper;
    }


}
