package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.netsacnmanager.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.LanHost;
import standin.Phone;
import standin.PhoneLauncher;

/** The local sweep on a router that does not answer, over a LAN inside the test's own namespace. */
@RunWith(RobolectricTestRunner.class)
public class LocalSweepTest {
	/**
	 * Every host startOnLan starts. leave stops those still listed before closing the LAN, so a
	 * host removed by a test must be stopped by that test.
	 */
	private final List<LanHost> hosts = new ArrayList<LanHost>();
	private Activity main;

	@After
	public void leave() throws Exception {
		if (main != null) {
			main.onBackPressed(); // the user leaves: the scan stops, the lists are emptied
		}
		for (LanHost h : hosts) {
			h.stop();
		}
		LanHost.closeLan();
	}

	@Test
	public void sweepListsPhoneGatewayAndLanHosts() throws Exception {
		startOnLan(24);
		List<String> rows = groupRows(main);
		// Four rows: the phone itself, the gateway and the two LAN hosts.
		assertEquals(rows.toString(), 4, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("我的设备(" + Build.MODEL + ")"));
		// The gateway row is found by Phone.BSSID in upper case.
		assertTrue(row(main, Phone.BSSID.toUpperCase()).contains("在线"));
		// The PC row shows its NetBIOS name and its address before the online mark.
		assertTrue(row(main, "E0:2C:B2:00:00:05").matches("OFFICE-PC 10\\.77\\.0\\.5 .*在线.*"));
		assertEquals("小米", vendorOf("A4:45:19:00:00:06"));
		assertEquals("4在线/4", ((TextView) main.findViewById(R.id.router_count)).getText().toString());
		assertTrue(ShadowToast.showedToast("新扫描到4个设备，请标识..."));
	}

	/** On the refresh sweep the ARP table still names a host that left; its probe fails, so it is listed offline. */
	@Test
	public void hostThatLeftIsOfflineAfterRefresh() throws Exception {
		startOnLan(24);
		// Drops the .6 host (index 1) and stops it, while .5 keeps answering.
		hosts.remove(1).stop();
		for (HostInfo h : ScanManager.getInstance().hosts) {
			h.lastSeen -= 15000; // the sweep's 15 s host cache has run out
		}
		main.findViewById(R.id.update).performClick();
		sweep(main);
		assertTrue(row(main, "A4:45:19:00:00:06").contains("离线"));
		assertTrue(row(main, "E0:2C:B2:00:00:05").contains("在线"));
		// All four stay listed, but only three count as online.
		assertEquals("3在线/4", ((TextView) main.findViewById(R.id.router_count)).getText().toString());
	}

	/** The same LAN as a /25 subnet: the sweep covers its addresses too. */
	@Test
	public void sweepListsHostsOfASmallerSubnet() throws Exception {
		startOnLan(25);
		assertEquals("小米", vendorOf("A4:45:19:00:00:06"));
		assertEquals("4在线/4", ((TextView) main.findViewById(R.id.router_count)).getText().toString());
	}

	/** A port probe closes every socket it opened, whether the ports answer or not. */
	@Test
	public void portProbeClosesItsSockets() throws Exception {
		HostProbe probe = new HostProbe(null);
		probe.setTarget("127.0.0.1", null, null, false);
		probe.scanPorts(); // the first probe also loads its classes
		// Counts this process's open descriptors under /proc/self/fd, which exists only on Linux.
		// The count is taken after the first scan, so descriptors opened once while loading
		// classes are not included.
		int open = new File("/proc/self/fd").list().length;
		probe.scanPorts();
		assertEquals(open, new File("/proc/self/fd").list().length);
	}

	/** The phone on 10.77.0.2/prefix with a PC (answers NetBIOS) and a Xiaomi phone; the router does not answer. */
	private void startOnLan(int prefix) throws Exception {
		// Without an isolated namespace the test is skipped rather than failed.
		Assume.assumeTrue("needs the test JVM's own network namespace", LanHost.isolated());
		LanHost.lan("10.77.0.2/" + prefix);
		hosts.add(LanHost.start("10.77.0.5", "E0:2C:B2:00:00:05", "OFFICE-PC"));
		hosts.add(LanHost.start("10.77.0.6", "A4:45:19:00:00:06", null));
		System.clearProperty("http.proxyHost"); // no router answers: its address is nobody on the LAN
		Application app = RuntimeEnvironment.getApplication();
		Phone.connectWifi(app, Phone.ip(10, 77, 0, 2), Phone.ip(10, 77, 0, 1));
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().netmask = Phone.ip(255, 255, 255, 256 - (1 << (32 - prefix)));
		main = PhoneLauncher.start(app, 20000);
		sweep(main);
	}

	/** Runs the main looper (and the clock the scan thread's delays use) until the sweep shows 100%. */
	private static void sweep(Activity main) throws InterruptedException {
		TextView percent = main.findViewById(R.id.scanPercent);
		// Each round moves the main looper's clock by 100 ms, then sleeps 50 ms of real time for
		// the scan thread; this repeats up to 300 rounds.
		for (int i = 0; i < 300 && !percent.getText().toString().equals("100%"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals("100%", percent.getText().toString());
	}

	private static String vendorOf(String mac) {
		for (DeviceInfo d : DeviceRegistry.getInstance().getDevices()) {
			if (d.mac.equals(mac)) {
				return d.vendor;
			}
		}
		return null;
	}

	private static String row(Activity main, String mac) {
		// When nothing matches, the returned text names the MAC and lists every row, so a contains
		// or matches check fails with the whole list in its message.
		for (String row : groupRows(main)) {
			if (row.contains(mac)) {
				return row;
			}
		}
		return "no row for " + mac + " in " + groupRows(main);
	}

	/** The texts each group row of the device list shows, one string per row. */
	private static List<String> groupRows(Activity main) {
		ExpandableListView list = main.findViewById(R.id.list_device);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			StringBuilder sb = new StringBuilder();
			texts(adapter.getGroupView(i, false, null, list), sb);
			rows.add(sb.toString());
		}
		return rows;
	}

	/**
	 * Walks the view tree depth first and appends each TextView's text followed by a space. Every
	 * row string therefore ends with a space.
	 */
	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
