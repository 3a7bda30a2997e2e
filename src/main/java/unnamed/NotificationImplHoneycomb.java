/*
 * Builds the notification on API 11 to 13 through the platform Notification.Builder, taking most
 * settings from the raw Notification held by the builder.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

final class NotificationImplHoneycomb implements NotificationImpl
{

    NotificationImplHoneycomb()
    {
    }

    @Override
    public final Notification build(NotificationBuilder builder)
    {
        // Each flag bit becomes a builder boolean: a FLAG_AUTO_CANCEL bit set by
        // setAutoCancel(true) turns into setAutoCancel(true) here. Content info, the full-screen
        // intent and the large icon are always null, the number is 0, and FLAG_HIGH_PRIORITY only
        // feeds the full-screen flag.
        Context context = builder.context;
        Notification notification = builder.notification;
        CharSequence contentTitle = builder.contentTitle;
        CharSequence contentText = builder.contentText;
        PendingIntent contentIntent = builder.contentIntent;
        // Copies the raw notification fields into Notification.Builder. This path sets no
        // progress bar, so progressMax and progress are ignored on API 11 to 13.
        Notification.Builder notificationBuilder = (new Notification.Builder(context)).setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setSound(notification.sound, notification.audioStreamType).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(notification.defaults).setContentTitle(contentTitle).setContentText(contentText).setContentInfo(null).setContentIntent(contentIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setLargeIcon((Bitmap)null).setNumber(0);
        // getNotification is the build call on these API levels, because
        // Notification.Builder.build() exists only from API 16.
        return notificationBuilder.getNotification();
    }
}
