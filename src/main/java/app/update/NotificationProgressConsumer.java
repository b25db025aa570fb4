package app.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.internal.view.SupportMenu;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Shows download progress as notification id 1. The percentage is captured at construction, and
 * the emitted value is unused.
 */
public final class NotificationProgressConsumer implements Consumer {
    public final DownloadCallback downloader;
    public final int progress;

    public NotificationProgressConsumer(DownloadCallback downloadCallback, int i) {
        this.downloader = downloadCallback;
        this.progress = i;
    }

    @Override
    public final void accept(Object obj) {
        DownloadCallback downloadCallback = this.downloader;
        int i = this.progress;
        Integer value = (Integer) obj;
        UpdateDialog updateDialog = downloadCallback.owner;
        // Only refresh the notification when the progress has advanced
        if (NotificationManagerCompat.from(updateDialog.context).areNotificationsEnabled() && i > updateDialog.maxProgress) {
            // maxProgress starts at 0, so 0% is never posted. Each percentage is posted at most
            // once.
            updateDialog.maxProgress = i;
            NotificationManager manager = (NotificationManager) updateDialog.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels are required from API 26. Registering the same id again keeps the existing
            // channel.
            if (Build.VERSION.SDK_INT >= 26) {
                // Importance 4 is IMPORTANCE_HIGH. The null sound keeps repeated updates silent.
                NotificationChannel channel = new NotificationChannel("1", "update", 4);
                channel.setSound(null, null);
                channel.enableLights(false);
                channel.setLightColor(SupportMenu.CATEGORY_MASK);
                channel.setShowBadge(false);
                channel.setLockscreenVisibility(1);
                manager.createNotificationChannel(channel);
            }

            RemoteViews remoteViews = new RemoteViews(updateDialog.context.getPackageName(), 2131492967);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(updateDialog.context, "1");
            builder.setCustomContentView(remoteViews);
            builder.setAutoCancel(false);
            builder.setSmallIcon(2131558401);
            // Priority 2 is PRIORITY_MAX, which applies below API 26.
            builder.setPriority(2);
            Notification build = builder.build();
            // The notification holds this same RemoteViews object, so values set after build() are
            // what notify() posts.
            build.contentView = remoteViews;
            build.icon = 2131558400;
            remoteViews.setImageViewResource(2131296557, 2131558400);
            remoteViews.setTextViewText(2131296558, updateDialog.context.getResources().getString(2131755043));
            remoteViews.setProgressBar(2131296560, 100, updateDialog.maxProgress, false);
            remoteViews.setTextViewText(2131296559, updateDialog.maxProgress + "%");
            // Id 1 is the same one that UpdateDialog.install cancels.
            manager.notify(1, build);
        }
    }
}
