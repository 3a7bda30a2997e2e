/*
 * Turns the router's device-list reply into host reports for the scan listener. Each MAC/IP pair
 * on the phone's subnet becomes a HostInfo with a vendor, a time stamp, a guessed OS and a kind,
 * and is passed to onHostFound with a progress percent. The phone itself is added if the router
 * did not list it. Afterwards the scan is finished and scanning is cleared, except on the fallback
 * paths, where startIpScan takes over.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Handles device-list response 1109. It falls back to the IP sweep when the response is missing or
 * failed, or lacks the MAC or IP column.
 */
final class DeviceListCallback implements ResponseListener {

	private ScanManager scanner;

	DeviceListCallback(ScanManager scanner) {
		this.scanner = scanner;
	}

	public final void onResponse(int cmdId, CommandResult result) {
		switch(cmdId)
		{
		// Other command ids are ignored.
		case 1109:
			// A missing or failed reply switches to the IP sweep; onScanFinished is not called on
			// this path.
			if(result == null || !result.success)
			{
				scanner.startIpScan();
				return;
			}

			if (result.success) {
				final String bssid = ScanManager.getBssid();
				final String mac = ScanManager.getMacAddress();
				final String localIp = ScanManager.getLocalIp();
				// TerminalMAC 与 Ip 的 Items 按下标一一对应
				HashMap map = result.getData(1);
				if (map != null) {
					ResponseData macValues = (ResponseData) map.get("TerminalMAC");
					ResponseData ipValues = (ResponseData) map.get("Ip");
					if (macValues == null || ipValues == null) {
						scanner.startIpScan();
						return;
					}
					boolean foundMe = false;
					// The count comes from the MAC column, and the IP column is read at the same
					// index.
					int total = macValues.getItems().size();
					for (int i = 0; i < total; i++) {
						String macValue = (String) macValues.getItems().get(i);
						String ipValue = (String) ipValues.getItems().get(i);
						//只保留与本机同一网段的ip
						if (localIp != null && ipValue != null
								&& !localIp.substring(0, localIp.lastIndexOf(".") + 1)
										.equals(ipValue.substring(0, ipValue.lastIndexOf(".") + 1))) {
							continue;
						}
						HostInfo host = new HostInfo();
						if (host.hostname != null && host.hostname == "") {
							host.hostname = null;
						}

						host.ip = ipValue;
						if (macValue != null) {
							// Dashes become colons and letters uppercase, so "aa-bb-cc-dd-ee-ff"
							// matches the "AA:BB:CC:DD:EE:FF" form from getMacAddress.
							host.mac = macValue.replaceAll("-", ":").toUpperCase(Locale.US);
						}
						host.vendor = ScanManager.getInstance().getVendor(host.mac);
						host.time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).format(new Date());
						// When no vendor is known, osName is left unset.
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
						// The phone's own MAC is tested before the gateway BSSID, so kind 2 wins
						// if both match.
						if (mac != null && host.mac != null && host.mac.equals(mac)) {
							foundMe = true;
							host.kind = 2;// me
						} else if (bssid != null && host.mac != null && host.mac.equals(bssid)) {
							host.kind = 1;// 网关
						} else {
							host.kind = 3;// other
						}

						// Progress is i * 100 / total in integer math. With 4 entries it reports
						// 0, 25, 50 and 75, leaving 100 for the added own entry; skipped entries
						// still use up their index.
						scanner.listener.onHostFound(host, i * 100 / total);
					}
					// If the router list did not include this phone, it is added with the local IP
					// at progress 100 so the listener always sees it.
					if (!foundMe) {
						HostInfo host = new HostInfo();
						if (host.hostname != null && host.hostname == "") {
							host.hostname = null;
						}
						host.ip = localIp;
						host.mac = mac;
						host.vendor = ScanManager.getInstance().getVendor(host.mac);
						host.time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).format(new Date());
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
						host.kind = 2;// me
						scanner.listener.onHostFound(host, 100);
					}
				}
				// Also runs when getData returned no map, which finishes the scan with no hosts.
				scanner.listener.onScanFinished(true);
				// Cleared after onScanFinished, so the listener runs while scanning is still true.
				scanner.scanning = false;
				return;
			}
		}
	}
}
