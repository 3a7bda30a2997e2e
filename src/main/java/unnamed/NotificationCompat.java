/*
 * Chooses the strategy that NotificationBuilder.build delegates to, based on the device's API
 * level.
 */
package unnamed;

import android.os.Build;

public final class NotificationCompat
{

    static NotificationImpl strategy;

    /**
     * For example, API 15 is below JELLY_BEAN (16) but at least ICE_CREAM_SANDWICH (14), so it
     * gets NotificationImplIceCream.
     */
    static 
    {
        // The strategy is chosen once at class load by API level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            strategy = new NotificationImplJellybean();
        else
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            strategy = new NotificationImplIceCream();
        else
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            strategy = new NotificationImplHoneycomb();
        else
            strategy = new NotificationImplBase();
    }
}
