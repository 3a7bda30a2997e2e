/*
 * Builds one notification through NotificationBuilder, setting the builder's fields directly
 * before build, then hands it to the system notification service.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.netsacnmanager.R;

/**
 * Posts the background service's notification: the app name as title, the given text, and the
 * pending intent opened by a tap.
 */
public final class NotificationHelper {
    /**
     * Every post uses this one id, so a new notification replaces the one already shown instead of
     * adding another.
     */
    static final int NOTIFICATION_ID = 1;

    public final void showNotification(Context context, String text, PendingIntent pendingIntent) {
        NotificationBuilder nb = new NotificationBuilder(context);
        nb.setSmallIcon(R.drawable.logo_scan).setAutoCancel(true);
        nb.notification.tickerText = text;
        nb.contentTitle = context.getString(R.string.app_name);
        nb.contentText = text;
        nb.contentIntent = pendingIntent;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, nb.build());
    }
}
