/*
 * Holds the screen it was made with and forwards every click, whatever the view, to that screen's
 * startScan.
 */
package unnamed;

import android.view.View;

import com.dorvoria.NetworkActivity_new;

/** The refresh button: scans again (startScan refuses while a scan runs or without Wi-Fi). */
public final class RefreshClickListener implements View.OnClickListener {
    private NetworkActivity_new activity;

    public RefreshClickListener(NetworkActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startScan();
    }
}
