/*
 * Holds the shared device lists and flags of the main screen in one eagerly created instance.
 * Loaders fill connectedDevices, the merged result sits in devices, and the adapter and dialogs
 * read and change them through getInstance. The lists are handed out by reference, except
 * selectedDevices, which callers get as an array.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Process-wide lists of the main screen: devices (the list shown), connectedDevices (rows loaded
 * from the database before they are merged into the list), selectedDevices (the prohibited
 * drawer) and prohibitedMacs (the prohibited MACs the router reported). prohibitListReady is
 * false while a prohibited-list request is outstanding.
 */
public final class DeviceRegistry {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final DeviceRegistry instance = new DeviceRegistry();

    public ArrayList<String> prohibitedMacs = null;
    public boolean prohibitListReady = true;
    public boolean routerLoggedIn = false;
    /** the device the icon picker saves for (RecordSaveTask) */
    DeviceInfo activeDevice = null;
    /** the device an unblock was asked for */
    DeviceInfo pendingDevice = null;
    private final ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    private final ArrayList<DeviceInfo> connectedDevices = new ArrayList<DeviceInfo>();
    final ArrayList<DeviceInfo> selectedDevices = new ArrayList<DeviceInfo>();

    public static DeviceRegistry getInstance() {
        return instance;
    }

    public ArrayList<DeviceInfo> getDevices() {
        return devices;
    }

    public ArrayList<DeviceInfo> getConnectedDevices() {
        return connectedDevices;
    }

    public DeviceInfo[] getSelectedDevices() {
        // A fresh array sized to the list: clearing or reordering the array leaves the list alone,
        // but its DeviceInfo objects are shared.
        return selectedDevices.toArray(new DeviceInfo[selectedDevices.size()]);
    }

    public void addDevice(DeviceInfo d) {
        devices.add(d);
    }

    public void addConnectedDevice(DeviceInfo d) {
        connectedDevices.add(d);
    }

    public void addSelectedDevice(DeviceInfo d) {
        selectedDevices.add(d);
    }

    public void removeDevice(DeviceInfo d) {
        // DeviceInfo does not override equals, so this removes that very object, not another one
        // with equal fields.
        devices.remove(d);
    }

    /** Index in the list of the entry with the same MAC (any case), or -1. */
    public int indexOfDevice(DeviceInfo d) {
        for (int i = 0; i < devices.size(); i++) {
            // A stored null MAC is skipped, and a null d.mac matches nothing, because
            // equalsIgnoreCase(null) returns false.
            if (devices.get(i).mac != null && devices.get(i).mac.equalsIgnoreCase(d.mac)) {
                return i;
            }
        }
        return -1;
    }

    public void clearDevices() {
        devices.clear();
    }

    public void clearSelectedDevices() {
        selectedDevices.clear();
    }

    public void setActiveDevice(DeviceInfo d) {
        activeDevice = d;
    }

    public void setPendingDevice(DeviceInfo d) {
        pendingDevice = d;
    }
}
