/*
 * Collects notification settings in a raw Notification plus side fields for title, text, intent
 * and progress. build hands the builder to NotificationCompat.strategy, which turns these fields
 * into the final Notification for the running API level. Setters return this so calls can be
 * chained, while title, text and intent are set by writing the public fields directly.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;

public final class NotificationBuilder
{

    ArrayList actions;
    Context context;
    int progress;
    boolean indeterminate;
    int progressMax;
    int priority;
    public Notification notification;
    public PendingIntent contentIntent;
    public CharSequence contentTitle;
    public CharSequence contentText;

    public NotificationBuilder(Context context)
    {
        actions = new ArrayList();
        notification = new Notification();
        this.context = context;
        // The timestamp is fixed when the builder is made, not when build is called.
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        priority = Notification.PRIORITY_DEFAULT;
    }

    public final NotificationBuilder setSmallIcon(int icon)
    {
        notification.icon = icon;
        return this;
    }

    public final NotificationBuilder setProgress(int max, int progress, boolean indeterminate)
    {
        // Stored only. The IceCream and Jellybean strategies read these values; the base and
        // Honeycomb ones do not.
        progressMax = max;
        this.progress = progress;
        this.indeterminate = indeterminate;
        return this;
    }

    public final NotificationBuilder setAutoCancel(boolean autoCancel)
    {
        int flags = notification.flags;
        // Sets or clears only the auto-cancel bit and leaves every other flag untouched.
        notification.flags = autoCancel ? Notification.FLAG_AUTO_CANCEL | flags : ~Notification.FLAG_AUTO_CANCEL & flags;
        return this;
    }

    public final NotificationBuilder setDefaults(int defaults)
    {
        // The defaults are taken as given; the lights flag is always set as well.
        notification.defaults = defaults;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        return this;
    }

    public final Notification build()
    {
        return NotificationCompat.strategy.build(this);
    }
}
