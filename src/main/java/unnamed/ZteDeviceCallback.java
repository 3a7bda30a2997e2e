/*
 * Consumes the router's device list through onResult and feeds each entry to the scanner's
 * listener, then clears the scanner's scanning flag on success and failure alike. Entries are maps
 * keyed by field names such as Ip, Mac and HostName, and the vendor comes from ScanManager's
 * lookup by MAC.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Turns each router device-map record into a HostInfo, reports it, then finishes the scan.
 */
final class ZteDeviceCallback implements MapResultCallback {

	private ScanManager scanner;

	ZteDeviceCallback(ScanManager scanner) {
		this.scanner = scanner;
	}

	public final void onResult(int cmdid, ApiResponse response) {
		System.out.println("--YF--ZTEDeviceCallback!");
		// A failed response finishes the scan at once with no hosts, reported as an abnormal end.
		if (!response.success) {
			scanner.listener.onScanFinished(false);
			scanner.scanning = false;
			return;
		}

		String bssid = ScanManager.getBssid();
		String mac = ScanManager.getMacAddress();
		int total = response.data.size();
		for (int i = 0; i < total; i++) {
			HostInfo host = new HostInfo();
			HashMap map = (HashMap) response.data.get(i);
			host.speed = (String) map.get("RealtimeSpeed");
			host.type = (String) map.get("Type");
			host.hostname = (String) map.get("HostName");

			// Empty names become null so later checks and the listener see a single absent value.
			if (host.hostname != null && host.hostname.length() == 0) {
				host.hostname = null;
			}

			host.ip = (String) map.get("Ip");
			if (map.get("Mac") != null) {
				host.mac = ((String) map.get("Mac")).toUpperCase(Locale.US);
			}
			host.vendor = ScanManager.getInstance().getVendor(host.mac);
			host.time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).format(new Date());
			// osName stays unset when the MAC has no known vendor; the android test is
			// case-sensitive.
			if (host.vendor != null) {
				if (host.vendor.equals("Apple")) {
					host.osName = "iOS";
				} else if (host.hostname != null && host.hostname.contains("android")) {
					host.osName = "Android/Linux";
					host.hostname = "Android设备";
				} else {
					host.osName = "Windows";
				}
			}
			if (mac != null && host.mac != null && host.mac.equals(mac)) {
				host.kind = 2;// me
			} else if (bssid != null && host.mac != null && host.mac.equals(bssid)) {
				host.kind = 1;// 网关
			} else {
				host.kind = 3;// other
			}
			// Progress is taken before this host counts: with total 4 it reports 0, 25, 50, 75, so
			// 100 is never sent here; an empty list skips the loop and its division.
			scanner.listener.onHostFound(host, i * 100 / total);
		}
		scanner.listener.onScanFinished(true);
		scanner.scanning = false;
	}
}
