package unnamed;

import android.os.Build;

public final class NotificationCompat
{

    static NotificationImpl strategy;

    static 
    {
        // The strategy is chosen once at class load by API level: 16 and up Jellybean, 14 to 15
        // IceCream, 11 to 13 Honeycomb, below that Base.
        if(Build.VERSION.SDK_INT >= 16)
            strategy = new NotificationImplJellybean();
        else
        if(Build.VERSION.SDK_INT >= 14)
            strategy = new NotificationImplIceCream();
        else
        if(Build.VERSION.SDK_INT >= 11)
            strategy = new NotificationImplHoneycomb();
        else
            strategy = new NotificationImplBase();
    }
}
