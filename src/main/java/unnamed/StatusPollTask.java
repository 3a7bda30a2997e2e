/*
 * Polling step run on the activity's handler that waits for the prohibited-device list before
 * rebuilding the device list. StatusPollTask reads DeviceRegistry.prohibitListReady, which the
 * prohibited-list reply handlers set.
 */
package unnamed;

import com.dorvoria.NetworkActivity_new;

public final class StatusPollTask implements Runnable {
    private NetworkActivity_new activity;

    public StatusPollTask(NetworkActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // When not logged in, there is no list to wait for, so the device list is rebuilt at once.
        if (NetworkActivity_new.getApp(activity).isLoggedIn()) {
            if (DeviceRegistry.getInstance().prohibitListReady) {
                // The pending refresh runnable is cancelled before the rebuild, so it does not run
                // again after this pass.
                activity.handler.removeCallbacks(activity.refreshRunnable);
                NetworkActivity_new.rebuildDeviceList(activity);
                return;
            }
            // The list is not ready yet, so the task re-posts itself after the getPollDelay
            // delay.
            activity.handler.postDelayed(this, NetworkActivity_new.getPollDelay(activity));
            return;
        } else {
            NetworkActivity_new.rebuildDeviceList(activity);
            activity.handler.removeCallbacks(activity.refreshRunnable);
            return;
        }
    }
}
