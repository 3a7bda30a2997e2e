/*
 * Refreshes the main device list in three phases. First, on the UI thread, onPreExecute clears the
 * previous rows, records whether WiFi is ready, reads the current network and BSSID, and checks
 * that the logged-in router is still the one in use. Next, on a worker thread, scan loads database
 * rows for the given argument while holding the ScanManager lock. Last, back on the UI thread,
 * onPostExecute merges the loaded rows into the list, then either shows the scan view or hides it
 * with a no-WiFi toast.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.dorvoria.NetworkActivity_new;

/**
 * Loads devices from the database off the UI thread, then refreshes labels and the list.
 * onPreExecute settles the login state first.
 */
public final class DeviceLoadTask extends AsyncTask {

    private NetworkActivity_new activity;

    @Override
    protected final Object doInBackground(Object... params) {
        // Only the first parameter is used.
        return scan(new String[] { (String) params[0] });
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // The result is 1 if WiFi was connected when the task started, otherwise 0.
        Integer integer = (Integer) obj;
        // The label refresh and the merge run for both outcomes; only the layout handling below
        // depends on WiFi.
        NetworkActivity_new.refreshRouterLabels(activity);
        activity.mergeScannedDevices();
        switch (integer) {
            case 0:
                // With no WiFi, the progress, update and router views are hidden and the online
                // count is recomputed before the toast.
                NetworkActivity_new.getScanProgress(activity).setVisibility(View.INVISIBLE);
                NetworkActivity_new.getUpdateLayout(activity).setVisibility(View.GONE);
                NetworkActivity_new.getRouterItemLayout(activity).setVisibility(View.GONE);
                NetworkActivity_new.refreshOnlineCount(activity);
                NetUtils.showToastShort(NetUtils.noWifiMessage);
                break;

            case 1:
                System.out.println("-----GPF-----yes WiFi");
                NetworkActivity_new.onScanRefresh(activity);
                NetworkActivity_new.saveRouterPrefsFor(activity);
                break;
        }
    }

    public DeviceLoadTask(NetworkActivity_new activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        // Connected devices are cleared before every scan so results do not build up across runs.
        DeviceRegistry.getInstance().getConnectedDevices().clear();
        NetworkActivity_new.setWifiConnected(activity, activity.isWifiReady());
        // The network address and BSSID are read before the login check below, which compares the
        // current BSSID with the login one.
        NetworkActivity_new.detectNetworkAddress(activity);
        activity.fetchBssid();
        if (DeviceRegistry.getInstance().getSelectedDevices() != null) {
            DeviceRegistry.getInstance().clearSelectedDevices();
        }

        // The single & evaluates both sides, and both values must be non-null.
        if (NetworkActivity_new.getApp(activity).isLoggedIn() && ((NetworkActivity_new.getApp(activity).getLoginBssid() != null) & (NetworkActivity_new.getCurrentBssid(activity) != null))) {
            // A mismatch means a different router. The login is dropped and enabled set so polling
            // ends. Otherwise the prohibited list is requested.
            if (!NetworkActivity_new.getApp(activity).getLoginBssid().equals(NetworkActivity_new.getCurrentBssid(activity))) {
                System.out.println("-----GPF-----update-the current router is another one");
                DeviceRegistry.getInstance().clearSelectedDevices();
                NetworkActivity_new.getApp(activity).setLoggedIn(false);
                DeviceRegistry.getInstance().prohibitListReady = true;
            } else {
                System.out.println("-----GPF-----send to get prohibited list");
                NetworkActivity_new.requestProhibitedList(activity);
            }
        }
    }

    private Integer scan(String params[]) {
        String arg = params[0];

        // Holds the same lock as DeleteItemListener so loading and deleting never overlap.
        synchronized (ScanManager.getInstance()) {
            NetworkActivity_new.openDatabaseFor(activity);
            NetworkActivity_new.logDatabase(activity);
            NetworkActivity_new.loadDevicesFromDb(activity, arg);
            activity.refreshDeviceNames();
            // The database is closed inside the lock, pairing with the open above before another
            // holder of the lock can run.
            NetworkActivity_new.closeDeviceDb(activity);
        }
        return NetworkActivity_new.isWifiConnected(activity) ? 1 : 0;
    }


}
