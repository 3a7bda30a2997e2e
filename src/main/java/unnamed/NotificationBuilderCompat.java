/*
 * Replays a Notification that was built by setting fields directly onto the platform builder, so
 * those fields and the values held separately both reach the final notification. The caller takes
 * the builder field, and the constructor only configures it.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * Copies the fields of a raw Notification and the builder values into a Notification.Builder
 * (API 16 and up).
 */
final class NotificationBuilderCompat {
    final Notification.Builder builder;

    NotificationBuilderCompat(Context context, Notification n, CharSequence contentTitle, CharSequence contentText,
            CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent,
            PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress,
            boolean progressIndeterminate, boolean useChronometer, int priority, CharSequence subText) {
        // Flag bits become booleans: flags holding FLAG_ONGOING_EVENT and FLAG_AUTO_CANCEL give
        // setOngoing(true) and setAutoCancel(true), and FLAG_HIGH_PRIORITY decides whether the
        // full-screen intent is marked high priority. The title, texts, tickerView, intents, large
        // icon, number, priority and progress values come from the parameters, not from n.
        builder = new Notification.Builder(context).setWhen(n.when).setSmallIcon(n.icon, n.iconLevel)
                .setContent(n.contentView).setTicker(n.tickerText, tickerView)
                .setSound(n.sound, n.audioStreamType).setVibrate(n.vibrate)
                .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS).setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(n.defaults).setContentTitle(contentTitle).setContentText(contentText)
                .setSubText(subText).setContentInfo(contentInfo).setContentIntent(contentIntent)
                .setDeleteIntent(n.deleteIntent).setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon).setNumber(number).setUsesChronometer(useChronometer)
                .setPriority(priority).setProgress(progressMax, progress, progressIndeterminate);
    }
}
