package base.device;

import android.os.Build;

import java.util.Locale;

/**
 * Device makers that need their own notch handling. Each array holds the lower-case maker and
 * brand names of one platform; its first entry is the platform's name.
 */
public class PlatformTypes {
    public static final String[] VIVO = {"vivo"};
    public static final String[] OPPO = {"oppo", "realme", "oneplus"};
    public static final String[] XIAOMI = {"xiaomi", "redmi"};
    public static final String[] HUAWEI = {"huawei", "honor"};
    public static final String[] SAMSUNG = {"samsung"};

    /**
     * Platforms are checked in this order, and the first match wins. This matters when the maker
     * and the brand belong to different platforms.
     */
    private static final String[][] ALL = {VIVO, OPPO, XIAOMI, HUAWEI, SAMSUNG};

    /**
     * The platform name of this device from Build.MANUFACTURER or Build.BRAND, or the lower-case
     * maker when it is none of the platforms above.
     */
    public static String getCurrentPlatform() {
        // A null field becomes "", which matches no name. Locale.ROOT keeps the lower-casing
        // independent of the device's locale.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        for (String[] names : ALL) {
            for (String name : names) {
                if (name.equals(maker) || name.equals(brand)) {
                    return names[0];
                }
            }
        }
        // The fallback may be "" when Build.MANUFACTURER is null.
        return maker;
    }
}
