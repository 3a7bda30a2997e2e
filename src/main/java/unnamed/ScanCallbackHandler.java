/*
 * Forwards scan events into NetworkActivity_new: found hosts go to onDeviceFound, progress updates
 * the bar and percent text fetched from the activity, and the end of a scan posts refreshRunnable
 * on the activity's handler.
 */
package unnamed;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvoria.NetworkActivity_new;

/**
 * The main screen's scan listener: each host found goes into the list, the progress shows in the
 * bar and the percent text, and the end of the scan posts refreshRunnable, which waits for the
 * prohibited list when logged in and then rebuilds the list (NetworkActivity_new.rebuildDeviceList).
 */
public final class ScanCallbackHandler implements ScanListener {
    private final NetworkActivity_new activity;

    public ScanCallbackHandler(NetworkActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public void onHostFound(HostInfo host, int progress) {
        // Progress-only events carry a null host and hosts without a MAC are skipped, yet both
        // still update the progress views below.
        if (host != null && host.mac != null) {
            activity.onDeviceFound(host);
        }
        // Either view may be null, so each is checked before use.
        ProgressBar bar = NetworkActivity_new.getScanProgress(activity);
        TextView percent = NetworkActivity_new.getScanPercentView(activity);
        if (bar != null) {
            bar.setProgress(progress);
        }
        if (percent != null) {
            percent.setText(progress + "%");
        }
    }

    /**
     * The completed flag is not read, so normal and aborted scans trigger the same refresh.
     */
    @Override
    public void onScanFinished(boolean completed) {
        // handler is null once the screen was left with back.
        if (activity.handler != null) {
            activity.handler.post(activity.refreshRunnable);
        }
    }
}
