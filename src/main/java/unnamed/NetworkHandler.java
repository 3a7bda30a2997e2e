/*
 * new Handler() binds to the looper of the constructing thread, so handleMessage runs there and
 * may touch views and the registry. The block case moves a DeviceInfo between DeviceRegistry's
 * device list and its selected list, keeps prohibitedMacs and the online count in step, saves the
 * state row, then redraws the list, the count and the drawer through NetworkActivity_new's static
 * helpers.
 */
package unnamed;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.dorvoria.NetworkActivity_new;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main screen's uiHandler, for a login started from a device action. Messages: 1 the router
 * login succeeded (the prohibited list is asked for); 0 (Wi-Fi password read, after which the ZTE
 * chain drops its handler) and 103 end the login chain (the list and drawer are rebuilt once the
 * prohibited list is in); 101 the router is not supported; 6 a block or unblock took effect, obj
 * a map of STATE, MAC and ISPROHIBIT.
 */
public final class NetworkHandler extends Handler {
    private final NetworkActivity_new activity;

    public NetworkHandler(NetworkActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // A success only asks for the list; the redraw waits for message 0 or 103.
            NetworkActivity_new.requestProhibitedList(activity);
            break;
        case 101:
            NetUtils.showToastShort("您的路由器型号暂不支持，我们会尽快匹配！");
            break;
        case 0:
        case 103:
            // refreshRunnable waits until the prohibited list is in, then rebuilds list and drawer.
            if (activity.handler != null) {
                activity.handler.post(activity.refreshRunnable);
            }
            break;
        case 6:
            // ISPROHIBIT is not read here; STATE alone decides the direction of the move.
            HashMap map = (HashMap) msg.obj;
            applyState((String) map.get("STATE"), (String) map.get("MAC"));
            break;
        default:
            break;
        }
    }

    /**
     * A device set to disabledText leaves the list for the drawer (and counts no longer as online);
     * one leaving the drawer goes back to the list as offline until the next scan finds it. The new
     * state is written to this router's row of the device.
     */
    private void applyState(String state, String mac) {
        DeviceRegistry registry = DeviceRegistry.getInstance();
        // The device is looked for first among listed devices, then in the drawer; inList records
        // which, and that decides the move below.
        DeviceInfo d = find(registry.getDevices(), mac);
        boolean inList = d != null;
        if (!inList) {
            d = find(registry.selectedDevices, mac);
        }
        // An unknown MAC changes nothing and saves nothing.
        if (d == null) {
            return;
        }
        // The state is set before either branch, so a device that is already where it belongs,
        // such as a listed one set to anything but disabledText, just has its state saved.
        d.trustState = state;
        if (state.equals(NetUtils.disabledText)) {
            if (inList) {
                registry.removeDevice(d);
                if (NetUtils.onlineText.equals(d.onlineStatus)) {
                    // The count drops only if the device was online, for example from 5 online to
                    // 4; an offline device leaves it alone.
                    NetworkActivity_new.setOnlineCount(activity, NetworkActivity_new.getOnlineCount(activity) - 1);
                }
                d.onlineStatus = NetUtils.offlineText;
                d.prohibitTime = NetUtils.getCurrentTimeString();
                registry.addSelectedDevice(d);
                // The list may not exist yet when no prohibited list has arrived, so the first
                // block creates it.
                if (registry.prohibitedMacs == null) {
                    registry.prohibitedMacs = new ArrayList<String>();
                }
                registry.prohibitedMacs.add(d.mac);
            }
        } else if (!inList) {
            // Undoing a block reverses the steps above: out of the drawer, off prohibitedMacs and
            // back into the list.
            registry.selectedDevices.remove(d);
            if (registry.prohibitedMacs != null) {
                registry.prohibitedMacs.remove(d.mac);
            }
            d.onlineStatus = NetUtils.offlineText;
            registry.addDevice(d);
        }
        saveState(d);
        NetworkActivity_new.refreshListAdapter(activity);
        NetworkActivity_new.refreshOnlineCount(activity);
        if (NetworkActivity_new.getProhibitedAdapter(activity) != null) {
            NetworkActivity_new.getProhibitedAdapter(activity).notifyDataSetChanged();
        }
        // An unblock keeps the open drawer open while devices are left in it.
        if (inList || registry.getSelectedDevices().length == 0) {
            NetworkActivity_new.refreshProhibitedDrawer(activity);
        } else {
            NetworkActivity_new.refreshProhibitedCount(activity);
        }
    }

    private static DeviceInfo find(ArrayList<DeviceInfo> list, String mac) {
        // MACs match without regard to case, so AA:BB and aa:bb are the same device; entries with
        // a null mac are skipped.
        for (DeviceInfo d : list) {
            if (d.mac != null && d.mac.equalsIgnoreCase(mac)) {
                return d;
            }
        }
        return null;
    }

    private void saveState(DeviceInfo d) {
        // Holds the lock of the ScanManager instance while the device database is open, so other
        // blocks synchronized on that object cannot run in between.
        synchronized (ScanManager.getInstance()) {
            NetworkActivity_new.openDatabaseFor(activity);
            DeviceDao dao = NetworkActivity_new.getDeviceDb(activity);
            Cursor cursor = dao.queryDevicesByRouterAndDevice(activity.bssid, d.mac);
            // An existing row for this router and MAC only gets its state updated, with column 0
            // passed as the row's id; otherwise a full row is inserted with every known field.
            if (cursor.moveToFirst()) {
                dao.updateState(cursor.getInt(0), d.trustState);
            } else {
                dao.insertDevice(activity.bssid, d.mac, d.ip, d.name, d.vendor, d.lastSeen, d.prohibitTime, d.icon,
                        d.trustState, d.onlineStatus);
            }
            cursor.close();
            NetworkActivity_new.closeDeviceDb(activity);
        }
    }
}
