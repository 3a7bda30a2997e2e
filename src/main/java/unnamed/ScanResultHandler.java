/*
 * Runs on the main looper and applies sweep messages to ScanManager's shared state. Codes 1, 2 and
 * 3 report a host with the progress in arg1, 903 reports progress alone, and 902 or 908 end the
 * scan through reset. Every message first checks scanner.scanning, so once reset has run, later
 * messages from the sweep thread are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Turns scan-thread messages into listener calls on the main thread and keeps hosts and ipEntries
 * current.
 */
final class ScanResultHandler extends Handler {//扫描中transitions Handler ipScan
	private ScanManager scanner;

	ScanResultHandler(ScanManager scanner, Looper loop) {
		super(loop);
		this.scanner = scanner;
	}

	public final void handleMessage(Message msg) {
		int progress = msg.arg1;
		// Messages that arrive after the scan was stopped or finished are dropped, so late results
		// never reach the listener.
		if (!scanner.scanning) {//没有扫描执行方法子弹出
			System.out.println("### Message recieved while not scanning!");
			super.handleMessage(msg);
			return;
		}
		switch (msg.what) {
		// Cases 1 and 2 only notify the listener; only case 3 also updates hosts and ipEntries.
		case 1:
			if (scanner.listener != null) {
				scanner.listener.onHostFound((HostInfo) msg.obj, progress);
			}
			break;
		case 2:
			if (scanner.listener != null) {
				scanner.listener.onHostFound((HostInfo) msg.obj, progress);
			}
			break;
		// During the first sweep firstScan is still true, so hosts stays empty until a later
		// sweep; startIpScan then drops entries older than 15 s.
		case 3:
			// 扫描到每一个ip
			if (scanner.listener != null) {
				scanner.listener.onHostFound((HostInfo) msg.obj,
						progress);
			}
			// indexOf uses HostInfo.equals, so each IP and MAC pair is added only once.
			if (!scanner.firstScan
					&& scanner.hosts.indexOf(msg.obj) == -1) {
				scanner.hosts.add((HostInfo) msg.obj);
			}

			// Built only for the lookup and not added here, so ipEntries does not grow in this
			// handler.
			DeviceEntry entry = new DeviceEntry(
					((HostInfo) msg.obj).ip, ((HostInfo) msg.obj).mac);
			// The known entry is matched by DeviceEntry.equals and marked online.
			int idx = scanner.ipEntries.indexOf(entry);
			if (idx != -1) {
				scanner.ipEntries.get(idx).online = true;
			}
			break;
		// Normal completion: logs online entries that have details, then reports true.
		case 902:
			// 扫描完成
			scanner.reset();
			// reset has already cleared scanning, so a start called from onScanFinished below is
			// accepted.
			scanner.firstScan = false;// 结束

			if (scanner.listener != null) {
				ArrayList onlineEntries = new ArrayList();

				String line = null;
				for (int i = 0; i < scanner.ipEntries.size(); i++) {
					if (scanner.ipEntries.get(i).online
							&& scanner.ipEntries.get(i).details
									.size() != 0) {
						onlineEntries.add(scanner.ipEntries.get(i));
						line = "YW - Repeat IP("
								+ scanner.ipEntries.get(i).mac
								+ ","
								+ scanner.ipEntries.get(i).ip
								+ "):";
						System.out.println(line);
						for (int j = 0; j < scanner.ipEntries
								.get(i).details.size(); j++) {
							line = "YW - "
									+ scanner.ipEntries.get(i).details
											.get(j);
							System.out.println(line);
						}
					}
				}
				// Reports true even when no entry was online.
				scanner.listener.onScanFinished(true);
			}
			break;
		case 903:
			// 进度消息
			if (scanner.listener != null) {
				// A null host marks a progress-only update for the listener.
				scanner.listener.onHostFound(null, progress);
			}
			break;
		// Abnormal end: reports false to the listener.
		case 908:
			// 扫描结束
			scanner.reset();
			scanner.firstScan = false;// 结束
			if (scanner.listener != null) {
				scanner.listener.onScanFinished(false);
			}
			super.handleMessage(msg);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
