/*
 * Carries one device's stored and scanned fields between the database, the list adapter and
 * background saves. All fields are public and mutable, and the main constructor sets only ip and
 * mac.
 */
package unnamed;

/**
 * One device of the main list or of the prohibited drawer. The fields hold the columns of
 * DeviceDao (router MAC, device MAC, IP, name, vendor, last-find time, prohibited time, icon
 * name, trust state, online status) plus what a scan reports (realtime speed, connection type).
 */
public final class DeviceInfo {
    public String ip;
    public String mac;
    public String name;
    public String vendor;
    /** drawable name of the device icon */
    public String icon;
    /** last time the device was found */
    public String lastSeen;
    public String prohibitTime;
    /** NetUtils.trustedText, disabledText or notSetText */
    public String trustState;
    /** NetUtils.onlineText or offlineText */
    public String onlineStatus;
    /**
     * The router this row belongs to, matching DeviceDao's routermac column.
     */
    public String routerMac;
    /**
     * No DeviceDao column holds this value.
     */
    public String speed;
    /** "wlan" or "lan" as the router reports it (5042) */
    public String connectionType;

    public DeviceInfo(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
    }

    /** A copy, so a background save does not see later edits of the list entry. */
    public DeviceInfo(DeviceInfo d) {
        // Copied field by field; strings are immutable, so sharing them still keeps the copy
        // separate from the original.
        this(d.ip, d.mac);
        name = d.name;
        vendor = d.vendor;
        icon = d.icon;
        lastSeen = d.lastSeen;
        prohibitTime = d.prohibitTime;
        trustState = d.trustState;
        onlineStatus = d.onlineStatus;
        routerMac = d.routerMac;
        speed = d.speed;
        connectionType = d.connectionType;
    }
}
