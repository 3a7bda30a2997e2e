/*
 * Runs one probe for its HostProbe: it checks reachability unless assumeReachable is set, then
 * guesses vendor, OS and name and reports 905, or reports 907 when neither ping nor ports answer.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class HostScanTask implements Runnable {

	private HostProbe owner;

	HostScanTask(HostProbe p) {
		owner = p;
	}
	//通过Hostprobe 扫描主机
	@SuppressLint("SimpleDateFormat")
	@Override
	public final void run() {

		if (!owner.assumeReachable) {
			if (!HostProbe.ping(owner.host.ip)) {
				// Thread.interrupted also clears the flag; an interrupted task returns without
				// sending any result.
				if (Thread.interrupted()) {
					return;
				}

				if (!owner.scanPorts()) {
					owner.sendResult(907);
					return;
				}
			}
		}

		if (Thread.interrupted()) {
			return;
		}
		
		//通过主机缓存或者开始扫描加入的ip绑定主机信息（供应商，mac,ip等）
		final String vendor = ScanManager.getInstance().getVendor(owner.host.mac);
		owner.host.vendor = vendor;
		if ((vendor != null) && (vendor.equals("Apple"))) {
			owner.host.osName = "iOS";
		} else {
			// Any exception from the NetBIOS query falls back to Android/Linux, and the vendor
			// looked up above is kept.
			try {
				NetbiosQuery netBios = new NetbiosQuery(owner.host.ip);
				owner.host.hostname = netBios.receiveName();
				owner.host.osName = "Windows";
				owner.host.vendor = "Intel";
			} catch (Exception e) {
				owner.host.osName = "Android/Linux";
			}
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		owner.host.time = dateFormat.format(new Date());
		owner.host.lastSeen = System.currentTimeMillis();
		//向主线程发送消息，扫描到每一个ip
		owner.sendResult(905);

		Thread.interrupted();
	}
}
