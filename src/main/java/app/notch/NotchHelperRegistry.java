package app.notch;

import app.notch.vendor.DefaultNotchHelper;
import app.notch.vendor.DefaultNotchProvider;
import app.notch.vendor.FlymeNotchProvider;
import app.notch.vendor.HuaweiNotchProvider;
import app.notch.vendor.MiuiNotchProvider;
import app.notch.vendor.OppoNotchProvider;
import app.notch.vendor.VivoNotchProvider;

import java.util.HashMap;
import java.util.Map;

public class NotchHelperRegistry {

    /**
     * Raw map, empty here and filled elsewhere; keys and values are not typed by the shown code.
     */
    public static Map providerCache = new HashMap<>();

    /**
     * Class names rather than instances, so a provider is named without being constructed; the
     * Android P entry names DefaultNotchHelper, not a provider subclass.
     */
    public static final String huaweiProviderName = HuaweiNotchProvider.class.getName();
    public static final String flymeProviderName = FlymeNotchProvider.class.getName();
    public static final String oppoProviderName = OppoNotchProvider.class.getName();
    public static final String vivoProviderName = VivoNotchProvider.class.getName();
    public static final String miuiProviderName = MiuiNotchProvider.class.getName();
    public static final String defaultProviderName = DefaultNotchProvider.class.getName();
    public static final String androidPProviderName = DefaultNotchHelper.class.getName();
}
