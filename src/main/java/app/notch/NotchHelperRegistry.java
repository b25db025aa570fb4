/*
 * Declares one shared, mutable, raw-typed map and eight string constants: seven are fully
 * qualified names of notch helper classes, and one is a plain literal.
 */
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
     * Raw-typed, so values come back as Object and need a cast; it is a plain HashMap and is not
     * synchronized.
     */
    public static Map helperCache = new HashMap<>();

    public static final String huaweiKey = HuaweiNotchProvider.class.getName();
    public static final String flymeProviderName = FlymeNotchProvider.class.getName();
    public static final String oppoKey = OppoNotchProvider.class.getName();
    public static final String vivoKey = VivoNotchProvider.class.getName();
    public static final String xiaomiKey = MiuiNotchProvider.class.getName();
    public static final String defaultKey = DefaultNotchProvider.class.getName();
    /**
     * Names the platform cutout helper, which is distinct from defaultKey, the provider that
     * always reports no notch.
     */
    public static final String cutoutKey = DefaultNotchHelper.class.getName();
    /** Samsung devices use the platform cutout helper, cached apart from the fallback entry. */
    public static final String samsungKey = "samsung";
}
