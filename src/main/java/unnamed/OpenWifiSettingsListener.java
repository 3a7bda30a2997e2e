/*
 * Positive-button handler for the Wi-Fi prompt that opens the system Wi-Fi settings screen with a
 * left-push transition.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenWifiSettingsListener implements android.content.DialogInterface.OnClickListener {
    private ScanButtonListener owner;


    OpenWifiSettingsListener(ScanButtonListener listener) {
        owner = listener;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Launched through the platform's Wi-Fi settings action string, using the activity stored
        // on the owning ScanButtonListener.
        owner.activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        // The override must come right after startActivity to apply to this launch.
        owner.activity.overridePendingTransition(com.netsacnmanager.R.anim.push_left_in, com.netsacnmanager.R.anim.push_left_out);
    }
}
