/*
 * Shows download progress in a custom notification while the dialog's progress layout is not
 * visible. Each instance carries one truncated percentage. The owner's maxProgress, shared by all
 * instances, lets a notification post only when the percentage rises. Channel "1" and notification
 * id 1 are reused on every update, and UpdateDialog.install cancels that same id.
 */
package app.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.beltetec.app.R;

import io.reactivex.rxjava3.functions.Consumer;

public final class NotificationProgressConsumer implements Consumer {
    public final DownloadCallback downloader;
    public final int progress;

    public NotificationProgressConsumer(DownloadCallback downloadCallback, int i) {
        this.downloader = downloadCallback;
        this.progress = i;
    }

    @Override
    public final void accept(Object obj) {
        UpdateDialog updateDialog = this.downloader.owner;
        // Only refresh the notification when the progress has advanced
        if (NotificationManagerCompat.from(updateDialog.context).areNotificationsEnabled() && progress > updateDialog.maxProgress) {
            updateDialog.maxProgress = progress;
            NotificationManager manager = (NotificationManager) updateDialog.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Registering a channel whose id already exists leaves the existing channel in
                // place, so repeating this on each update is harmless.
                NotificationChannel channel = new NotificationChannel("1", "update", NotificationManager.IMPORTANCE_HIGH);
                // The notification is reposted up to about a hundred times, so sound is turned
                // off.
                channel.setSound(null, null);
                channel.enableLights(false);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                manager.createNotificationChannel(channel);
            }

            RemoteViews remoteViews = new RemoteViews(updateDialog.context.getPackageName(), R.layout.notification_update);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(updateDialog.context, "1");
            builder.setCustomContentView(remoteViews);
            builder.setAutoCancel(false);
            builder.setSmallIcon(R.mipmap.ic_notification);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            Notification build = builder.build();
            // Assigning the same RemoteViews object means the image, text and progress set below
            // are carried into the notification posted afterwards.
            build.contentView = remoteViews;
            build.icon = R.mipmap.ic_launcher;
            remoteViews.setImageViewResource(R.id.notify_update_icon, R.mipmap.ic_launcher);
            remoteViews.setTextViewText(R.id.notify_update_title, updateDialog.context.getResources().getString(R.string.update_downloading));
            remoteViews.setProgressBar(R.id.notify_update_progress, 100, updateDialog.maxProgress, false);
            remoteViews.setTextViewText(R.id.notify_update_percent, updateDialog.maxProgress + "%");
            // Posting under a fixed id replaces the previous progress notification instead of
            // stacking new ones.
            manager.notify(1, build);
        }
    }
}
