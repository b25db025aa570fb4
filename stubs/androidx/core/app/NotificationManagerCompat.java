package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for AndroidX core's NotificationManagerCompat: whether the user lets this app post
 * notifications (always so before Android 7, which cannot tell).
 */
public class NotificationManagerCompat {
    private final Context context;

    private NotificationManagerCompat(Context context) {
        this.context = context;
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        // Below Android 7 this always returns true, whereas AndroidX checks app ops from Android
        // 4.4.
        if (Build.VERSION.SDK_INT < 24) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }
}
