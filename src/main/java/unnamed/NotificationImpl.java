/*
 * Strategy contract: turn a filled NotificationBuilder into a Notification.
 */
package unnamed;

import android.app.Notification;

interface NotificationImpl
{

    Notification build(NotificationBuilder builder);
}
