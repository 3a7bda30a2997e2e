/*
 * Fallback for API levels below 11. It fills the builder's own Notification through
 * setLatestEventInfo and returns that same object, so progress and actions are not applied.
 */
package unnamed;

import android.app.Notification;

final class NotificationImplBase implements NotificationImpl
{

    NotificationImplBase()
    {
    }

    @Override
    public final Notification build(NotificationBuilder builder)
    {
        Notification notification = builder.notification;
        notification.setLatestEventInfo(builder.context, builder.contentTitle, builder.contentText, builder.contentIntent);
        return notification;
    }
}
