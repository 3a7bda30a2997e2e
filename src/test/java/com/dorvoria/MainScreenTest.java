/*
 * Robolectric tests of the main screen: how saved and scanned devices are merged and labelled,
 * when a manual refresh may start, renaming, the info dialog, deleting by long press, scans whose
 * router data leaves out the phone, and the offline view built from saved preferences. setUp only
 * loads the router data and connects Wi-Fi. Each test then launches through open() or builds the
 * activity itself, so it can seed the database or change Wi-Fi first.
 */
package com.dorvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorvoria.os.NetAPP;
import com.netsacnmanager.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;
import standin.PhoneLauncher;
import standin.RouterStandIn;
import standin.StandIns;
import unnamed.DeviceDao;
import unnamed.NetUtils;

/** The main screen against the ZTE router stand-in: labels, list, scan, refresh, rename, info, delete. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * The database and the router label use the router MAC in upper case.
	 */
	private static final String ROUTER = Phone.BSSID.toUpperCase();
	private static final String PC = "30:FB:B8:74:08:12";
	private Application app;
	private NetworkActivity_new main;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		RouterStandIn.load();
		app = RuntimeEnvironment.getApplication();
		Phone.connectWifi(app);
	}

	/**
	 * main stays null when a test fails before launching, hence the guard.
	 */
	@After
	public void tearDown() {
		if (main != null) {
			main.onBackPressed();
		}
	}

	/** Starts the app from its launcher and waits until the main screen's first scan has ended. */
	private NetworkActivity_new open() throws Exception {
		main = (NetworkActivity_new) PhoneLauncher.start(app, 20000);
		waitScan();
		return main;
	}

	/**
	 * Idles in 50 ms steps, at least once, until the scan bar is gone or 20 s pass. It then fails
	 * if autoScan is still on.
	 */
	private void waitScan() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		do {
			PhoneLauncher.idle(50);
		} while (main.findViewById(R.id.update_linear).getVisibility() != View.GONE
				&& System.currentTimeMillis() < end);
		assertFalse(NetAPP.getInstance().autoScan);
	}

	private ExpandableListView list() {
		return (ExpandableListView) main.findViewById(R.id.list_device);
	}

	/** Each group row's name, IP and MAC as the list adapter shows them. */
	private ArrayList<String> rows() {
		ArrayList<String> rows = new ArrayList<String>();
		ExpandableListView list = list();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			View row = list.getExpandableListAdapter().getGroupView(i, false, null, list);
			rows.add(text(row, R.id.group_name) + "|" + text(row, R.id.group_ip) + "|" + text(row, R.id.group_mac));
		}
		return rows;
	}

	/**
	 * Matches the MAC suffix exactly, case included, and returns -1 when no row ends with it.
	 */
	private int rowOf(String mac) {
		ArrayList<String> rows = rows();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).endsWith("|" + mac)) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks one button of a device's action row. */
	private void action(String mac, int button) {
		ExpandableListView list = list();
		list.getExpandableListAdapter().getChildView(rowOf(mac), 0, true, null, list).findViewById(button).performClick();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Opens and closes the DAO around a single query. The result is how many rows are stored for
	 * this router and device pair.
	 */
	private int rowsInDb(String router, String mac) {
		DeviceDao dao = NetAPP.getInstance().getDatabase();
		dao.open();
		Cursor c = dao.queryDevicesByRouterAndDevice(router, mac);
		int n = c.getCount();
		c.close();
		dao.close();
		return n;
	}

	/**
	 * Seeds one saved device for this router and one for another router, then launches. The list
	 * must keep the saved name for PC, add the scanned devices, and leave out the other router's
	 * record. The scanned device must be written to the database exactly once.
	 */
	@Test
	public void showsRouterSavedDevicesThenScans() throws Exception {
		DeviceDao dao = NetAPP.getInstance().getDatabase();
		dao.open();
		dao.insertDevice(ROUTER, PC, "127.0.0.12", "书房电脑", "华为", "2024-01-01 10:00:00", "0", "netscan_huawei",
				NetUtils.notSetText, NetUtils.offlineText);
		dao.insertDevice("11:22:33:44:55:66", "AC:ED:5C:00:00:01", "192.168.1.9", "别家设备", "Intel",
				"2024-01-01 10:00:00", "0", "ic_newgeneric", NetUtils.notSetText, NetUtils.offlineText);
		dao.close();

		open();
		assertTrue(text(main.getWindow().getDecorView(), R.id.router_name).contains(Phone.SSID));
		assertEquals("127.0.0.1", text(main.getWindow().getDecorView(), R.id.myrouter_ip));
		assertEquals(ROUTER, text(main.getWindow().getDecorView(), R.id.router_MAC));
		ArrayList<String> rows = rows();
		assertTrue(rows.toString(), rows.contains("书房电脑|127.0.0.12|" + PC));
		assertTrue(rows.toString(), rows.contains("iPhone|127.0.0.11|60:8B:0E:51:2D:11"));
		assertFalse(rows.toString().contains("别家设备"));
		// The label reads online/total. After a scan every listed device is online, so both
		// numbers equal the row count.
		assertEquals(rows.size() + "在线/" + rows.size(), text(main.getWindow().getDecorView(), R.id.router_count));
		// Only the saved PC is not new; for example, 5 rows give a toast counting 4.
		assertTrue(ShadowToast.showedToast("新扫描到" + (rows.size() - 1) + "个设备，请标识..."));
		assertEquals(1, rowsInDb(ROUTER, "60:8B:0E:51:2D:11"));
	}

	@Test
	public void refreshScansAgainButNotDuringAScanOrWithoutWifi() throws Exception {
		main = (NetworkActivity_new) PhoneLauncher.start(app, 20000);
		// One main-thread task at a time, so the click lands while the first scan runs.
		for (int i = 0; i < 4000 && !NetAPP.getInstance().autoScan; i++) {
			// Advances the main looper one task at a time and stops as soon as autoScan turns on;
			// 4000 steps of 5 ms bound the wait.
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(5);
		}
		// A click while the first scan runs must only show the scanning toast.
		main.findViewById(R.id.update).performClick();
		assertEquals("正在扫描", ShadowToast.getTextOfLatestToast());
		waitScan();

		// The scan has ended, so this click starts a new one and sets autoScan.
		main.findViewById(R.id.update).performClick();
		assertEquals("开始扫描", ShadowToast.getTextOfLatestToast());
		assertTrue(NetAPP.getInstance().autoScan);
		waitScan();
		assertTrue(rowOf(PC) >= 0);

		// Without Wi-Fi the click shows noWifiMessage instead of scanning.
		Phone.disconnectWifi(app);
		main.findViewById(R.id.update).performClick();
		assertEquals(NetUtils.noWifiMessage, ShadowToast.getTextOfLatestToast());

		// Connected, but the router's BSSID cannot be read: no scan starts, and the next request may.
		Phone.connectWifi(app);
		shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setBSSID(null);
		main.findViewById(R.id.update).performClick();
		assertEquals(NetUtils.noWifiMessage, ShadowToast.getTextOfLatestToast());
		// Reconnecting restores a readable BSSID, and the refused request must not stop this one
		// from starting a scan.
		Phone.connectWifi(app);
		main.findViewById(R.id.update).performClick();
		assertEquals("开始扫描", ShadowToast.getTextOfLatestToast());
		waitScan();
	}

	/**
	 * An empty name is refused with a toast and the dialog stays open for input. A real name is
	 * saved, and after backing out and launching again the row still shows it, so it must have
	 * come from storage.
	 */
	@Test
	public void renameRefusesEmptyAndKeepsNameAfterReopen() throws Exception {
		open();
		action(PC, R.id.action_rename);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.yes).performClick();
		assertEquals("设备名称不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.rename_edit)).setText("书房电脑");
		dialog.findViewById(R.id.yes).performClick();
		// Lets the save finish before the screen is closed.
		PhoneLauncher.idle(500);

		main.onBackPressed();
		open();
		assertTrue(rows().toString(), rows().contains("书房电脑|127.0.0.12|" + PC));
	}

	/**
	 * Only the endings of the fields are compared, so any label before each value is allowed. The
	 * last-seen field must end in a date and time stamp of the form yyyy-MM-dd HH:mm:ss.
	 */
	@Test
	public void infoDialogShowsDeviceDetails() throws Exception {
		open();
		action(PC, R.id.action_info);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(text(dialog, R.id.device_MACAddress).endsWith(PC));
		assertTrue(text(dialog, R.id.device_IPAddress).endsWith("127.0.0.12"));
		assertTrue(text(dialog, R.id.device_lasttime).matches(".*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(text(dialog, R.id.device_producter).endsWith("华为"));
	}

	/**
	 * Calls the long-click listener directly with PC's flat position. Confirming with yes must
	 * remove both the row and its database record.
	 */
	@Test
	public void longPressDeletesTheRecord() throws Exception {
		open();
		assertEquals(1, rowsInDb(ROUTER, PC));
		int group = rowOf(PC);
		ExpandableListView list = list();
		// ExpandableListView counts the children of expanded groups in flat positions, so the
		// group index is converted before the call.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.getOnItemLongClickListener().onItemLongClick(list, null, flat, group);
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		PhoneLauncher.idle(200);
		assertEquals(-1, rowOf(PC));
		assertEquals(0, rowsInDb(ROUTER, PC));
	}

	@Test
	public void scanOfRouterThatDoesNotListThePhoneKeepsEveryDevice() throws Exception {
		// The router's data without the phone's own access-device entry.
		String data = new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.dir"), "data", "router-zte.txt")),
				StandardCharsets.UTF_8).replaceFirst("(?s)\\[OBJ_ACCESSDEV_ID IGD.AD5\\].*?\n\n", "");
		File file = File.createTempFile("router", ".txt");
		Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
		// router.data makes RouterStandIn.load read the temp file. It is cleared right after
		// loading, so a later load reads the full data again.
		System.setProperty("router.data", file.getPath());
		try {
			RouterStandIn.load();
			open();
		} finally {
			System.clearProperty("router.data");
		}
		ArrayList<String> rows = rows();
		assertEquals(rows.toString(), 4, rows.size());
		assertTrue(rows.toString(), rows.contains("Samsung-TV|127.0.0.14|D0:D0:03:19:E4:14"));
		assertEquals("4在线/4", text(main.getWindow().getDecorView(), R.id.router_count));

		// A scan that lists the phone, then again one that does not: the phone is kept offline.
		RouterStandIn.load();
		main.findViewById(R.id.update).performClick();
		waitScan();
		System.setProperty("router.data", file.getPath());
		try {
			RouterStandIn.load();
		} finally {
			System.clearProperty("router.data");
		}
		main.findViewById(R.id.update).performClick();
		waitScan();
		// Collected into a set, so a device listed twice would not raise the count.
		HashSet<String> macs = new HashSet<String>();
		for (String row : rows()) {
			macs.add(row.substring(row.lastIndexOf('|') + 1));
		}
		assertEquals(rows().toString(), 5, macs.size());
		// Four online out of five: the phone stays listed from the earlier scan but counts as
		// offline.
		assertEquals("4在线/5", text(main.getWindow().getDecorView(), R.id.router_count));
	}

	/**
	 * With Wi-Fi off, the screen fills itself from the HOME_NET_ROUTER preferences and the saved
	 * device. The device was stored as online, yet the label counts 0 online, and noWifiMessage is
	 * shown.
	 */
	@Test
	public void withoutWifiShowsTheSavedRouterAndItsDevices() throws Exception {
		Phone.disconnectWifi(app);
		app.getSharedPreferences("HOME_NET_ROUTER", 0).edit().putString(NetUtils.routerNameKey, "HomeNet")
				.putString(NetUtils.routerIpKey, "127.0.0.1").putString(NetUtils.routerMacKey, ROUTER).commit();
		DeviceDao dao = NetAPP.getInstance().getDatabase();
		dao.open();
		dao.insertDevice(ROUTER, PC, "127.0.0.12", "书房电脑", "华为", "2024-01-01 10:00:00", "0", "netscan_huawei",
				NetUtils.notSetText, NetUtils.onlineText);
		dao.close();
		// Built directly instead of from the launcher, so AppStartActivity does not run first.
		main = Robolectric.buildActivity(NetworkActivity_new.class).setup().get();
		PhoneLauncher.idle(500);
		assertEquals("HomeNet", text(main.getWindow().getDecorView(), R.id.router_name));
		assertEquals(ROUTER, text(main.getWindow().getDecorView(), R.id.router_MAC));
		assertEquals("[书房电脑|127.0.0.12|" + PC + "]", rows().toString());
		assertEquals("0在线/1", text(main.getWindow().getDecorView(), R.id.router_count));
		assertEquals(NetUtils.noWifiMessage, ShadowToast.getTextOfLatestToast());
	}
}
