/*
 * Returns, among the enabled providers, the last known fix with the smallest accuracy radius.
 */
package app.common.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, or null without a fix or without the location permission.
 */
public class LocationHelper {
    public static Location getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // getAccuracy is a radius in metres, so a smaller value wins; a fix of 12 replaces
                // one of 30.
                if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // One SecurityException discards any fix already found and returns null.
                return null;
            }
        }
        return best;
    }
}
