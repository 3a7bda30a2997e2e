/*
 * Identifies one IP/MAC pair found during a sweep, together with an online flag and log lines.
 * Equality and hashing use both strings, so entries can serve as set or map keys.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One address of the ARP table claimed by a sweep. Equal when both IP and MAC match.
 */
public final class DeviceEntry {
	public String ip;
	public String mac;
	/** Set when a probe of this sweep reported the host. */
	public boolean online;
	/** Extra lines about the host, logged at the end of a sweep. */
	public ArrayList<String> details = new ArrayList<String>();

	public DeviceEntry(String ip, String mac) {
		this.ip = ip;
		this.mac = mac;
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof DeviceEntry)) {
			return false;
		}
		DeviceEntry e = (DeviceEntry) obj;
		// ip and mac must be non-null, both here and in hashCode.
		return ip.equals(e.ip) && mac.equals(e.mac);
	}

	@Override
	public final int hashCode() {
		return ip.hashCode() * 31 + mac.hashCode();
	}

	@Override
	public final String toString() {
		return "ip=" + ip + ",mac=" + mac + ",online=" + online;
	}
}
