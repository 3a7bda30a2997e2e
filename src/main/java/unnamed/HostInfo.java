/*
 * Carries what a network probe learns about one host in public mutable fields that callers fill in
 * place; equality rests on the IP and MAC pair alone.
 */
package unnamed;

/**
 * One discovered device. kind is 0 by default, 1 for the gateway, 2 for this phone, 3 for others,
 * and 4 when the probe found the host unreachable.
 */
public final class HostInfo {
	public String ip;
	public String hostname;
	public String mac;
	public String vendor;
	public String time;
	public String osName;
	public String model;
	public String speed;// 网速
	public String type;// 连接方式 "wlan" 或 "lan"
	// 用于路由器设备的分类
	public int kind;// 分类，0,1,2,3 默认态，网关，me,other

	// 用于判定某个最后刷新时间
	public long lastSeen;

	public HostInfo() {
	}

	/**
	 * Equal when both IP and MAC match. An argument with a null ip or mac, or one that is not a
	 * HostInfo, is never equal.
	 */
	public final boolean equals(Object obj) {
		if (!(obj instanceof HostInfo)) {
			return false;
		}

		HostInfo info = (HostInfo) obj;
		// Only the argument is checked for null; the receiver's ip and mac sit on the right side
		// of equals, so a receiver with null fields compares unequal without throwing.
		if (info.ip == null || info.mac == null) {
			return false;
		}
		// Both must match, so the same MAC seen under a new IP counts as a different host.
		if (info.mac.equals(mac) && info.ip.equals(ip)) {
			return true;
		}
		return false;
	}

	/**
	 * speed and lastSeen are not copied and keep their defaults.
	 */
	public HostInfo(HostInfo info) {
		// The strings are shared with the source object rather than duplicated, which is harmless
		// since String is immutable.
		ip = info.ip;
		hostname = info.hostname;
		time = info.time;
		mac = info.mac;
		vendor = info.vendor;
		osName = info.osName;
		model = info.model;
		kind = info.kind;
	}

	public final String toString() {
		String result;
		// Kind 1 prints as Gateway and kind 3 by host name. Every other kind, including 0 and 4,
		// prints as Me.
		if (kind == 3) {
			result = "host=" + hostname + ",ip=" + ip + ",mac=" + mac + ",manufactory=" + vendor + ",OS=" + osName + ",time=" + time;
		} else if (kind == 1) {
			result = "host=*Gateway" + ",ip=" + ip + ",mac=" + mac + ",manufactory=" + vendor + ",OS=" + osName + ",time=" + time;
		} else {
			// Only this form includes model; the gateway and other-host forms leave it out.
			result = "host=*Me" + ",ip=" + ip + ",mac=" + mac + ",manufactory=" + vendor + ",OS=" + osName + ",model=" + model + ",time=" + time;
		}
		return result;
	}
}
