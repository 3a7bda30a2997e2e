/*
 * Builds the notification on API 16 and later. It passes the builder's title, text, intent and
 * progress to NotificationBuilderCompat, then calls the platform build() on its inner builder.
 */
package unnamed;

import android.app.Notification;

final class NotificationImplJellybean implements NotificationImpl
{

    NotificationImplJellybean()
    {
    }

    @Override
    public final Notification build(NotificationBuilder builder)
    {
        // The remaining arguments are passed as null, 0 or false.
        NotificationBuilderCompat compat = new NotificationBuilderCompat(builder.context, builder.notification, builder.contentTitle, builder.contentText, null, null, 0, builder.contentIntent, null, null, builder.progressMax, builder.progress, builder.indeterminate, false, 0, null);
        // 每个动作添加一个空的按钮
        for(Object action : builder.actions)
        {
            compat.builder.addAction(0, null, null);
        }
        return compat.builder.build();
    }
}
