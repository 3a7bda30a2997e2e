/*
 * Runs the scan on its own Looper thread: run prepares the looper, builds a ScanHandler on it and
 * then loops. Other threads block on this object's monitor in waitUntilReady or waitForLooper
 * until those steps are done. The handler and the scan groups it starts call back here to build
 * the host list, push progress and results to ScanManager's handler, and end the scan once the
 * third group is done.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/** Be able to handle multiple(up to 3) scan groups at the same time.
 * Runs a Looper thread whose ScanHandler drives the scan; other threads wait for it with
 * waitForLooper or waitUntilReady.
 */
public final class NetScanner extends Thread {
		private boolean ready = false;
		ScanHandler handler;
		private Looper looper;
		public int progress;
		Long startTime;
		//Gateway host.
		public HostInfo gateway;
		HostInfo localDevice;
		IpAddress netmask;
		ArrayList ipList = new ArrayList();
		//Hosts discovered by ARP
		public ArrayList arpEntries = new ArrayList();
		ScanGroup[] groups = null;
		int groupCount;
		private int priority = Thread.MAX_PRIORITY;
		
		public NetScanner(String name) {
			super(name);
		}

	/**
	 * Returns null at once if the thread is not running; otherwise waits, ignoring interrupts,
	 * until run publishes the looper or the thread dies.
	 */
	private Looper waitForLooper() {
		Looper looper;
		if (!isAlive()) {
			looper = null;
		} else {
			synchronized (this) {
				while (isAlive() && this.looper == null) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
				looper = this.looper;
			}
		}
		return looper;
	}
	
	/**
	 * handler is assigned only just before ready is set, so callers of getHandler should wait here
	 * first.
	 */
	public final void waitUntilReady() {
		synchronized (this) {
			while (!this.ready) {
				try {
					wait();
				} catch (final InterruptedException e) {
				}
			}
		}
	}
	
	public final Handler getHandler() {
		return handler;
	}
	
	@Override
	public final void run() {
		Looper.prepare();
		synchronized (this) {
			this.looper = Looper.myLooper();
			notifyAll();
		}
		Thread.currentThread().setPriority(priority);
		handler = new ScanHandler(this, looper);
		synchronized (this) {
			this.ready = true;
			notifyAll();
		}
		Looper.loop();
	}
	
	final boolean quitLooper() {
		Looper localLooper = waitForLooper();
		if (localLooper != null) {
			localLooper.quit();
			return true;
		} else {
			return false;
		}
	}
	
	/** List the host addresses of the gateway's base address(xxx.xxx.xxx.?),
	 *  except the gateway and the local device.
	 */
	final void buildIpList() {
		// Host count comes from the last mask byte: 0 gives 0^0xfe = 254 hosts, and 0xf0 (240)
		// gives 14.
		int num = netmask.bytes[3] & 0xff;
		num = (num ^ 0xfe);
		
		ipList.clear();
		String strIp = gateway.ip;
		
		strIp = strIp.substring(0, strIp.lastIndexOf(".") + 1);
		// Masking the gateway's last octet gives the network base: gateway .17 with mask byte 0xf0
		// gives base 16, so the loop lists .17 to .30.
		int base = Integer.parseInt(gateway.ip.substring(strIp.length())) & netmask.bytes[3];
		for (int a=1; a<=num; a++) {
			int last = base + a;
			String strIPNew = strIp + (String.valueOf(last));
			ipList.add(strIPNew);
		}
		
		ipList.remove(gateway.ip);
		ipList.remove(localDevice.ip);
	}
	
	public final void sendToUi(int what, Object obj) {
		ScanManager.getInstance().getHandler()
		.sendMessage(
			ScanManager.getInstance().getHandler().obtainMessage(what, progress, 0, obj)
		);
	}
	
	/**
	 * startTime must already be set, which happens when message 901 is handled.
	 */
	final void finishScan() {
		Long normalEnd = Long.valueOf(System.currentTimeMillis());
		System.out.println("YW - ***Scan Over***Duration(ms)="+ String.valueOf(normalEnd.longValue() - this.startTime.longValue()));
		progress = 100;
		this.sendToUi(902, null);
		synchronized (this) {
			if (groups != null) {
				for (int a=0; a<groupCount; a++) {
					if (groups[a].thread != null) {
						groups[a].thread.interrupt();
						groups[a].stopWorkers();
						groups[a].thread = null;
					}
				}
			}
		}
		quitLooper();
	}
	
	public final void checkGroups() {
		if (groups == null) {
			finishScan();
		}
		else {
			// Groups are checked in creation order, and the loop stops at the first group that is
			// unfinished or not yet created, so finishScan runs only once all three have done
			// equal to total.
			for (int a=0; (a<groups.length) && (groups[a] != null); a++) {
				boolean done = groups[a].done == groups[a].total;
				if (done) {
					System.out.println("YW - Group" + a + " is over!");
					if (a == 2) {
						finishScan();
					}
				}
				else {
					break;
				}
			}
		}
		
	}

}
