/*
 * Builds the notification on API 14 and 15 with the platform Notification.Builder. It copies the
 * same raw fields and flag bits as the Honeycomb strategy and adds the builder's progress bar.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

final class NotificationImplIceCream implements NotificationImpl
{

    NotificationImplIceCream()
    {
    }

    @Override
    public final Notification build(NotificationBuilder builder)
    {
        Context context = builder.context;
        Notification notification = builder.notification;
        CharSequence contentTitle = builder.contentTitle;
        CharSequence contentText = builder.contentText;
        PendingIntent contentIntent = builder.contentIntent;
        // With max 100 and progress 40 the bar shows 40 percent. With indeterminate true it shows
        // a moving bar and ignores both numbers, and with max 0 and indeterminate false it shows
        // no bar.
        int max = builder.progressMax;
        int progress = builder.progress;
        boolean indeterminate = builder.indeterminate;
        Notification.Builder notificationBuilder = (new Notification.Builder(context)).setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setSound(notification.sound, notification.audioStreamType).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(notification.defaults).setContentTitle(contentTitle).setContentText(contentText).setContentInfo(null).setContentIntent(contentIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setLargeIcon((Bitmap)null).setNumber(0).setProgress(max, progress, indeterminate);
        // getNotification is used here because build() on Notification.Builder exists only from
        // API 16.
        return notificationBuilder.getNotification();
    }
}
