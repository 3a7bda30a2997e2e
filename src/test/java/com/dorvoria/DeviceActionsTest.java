/*
 * Robolectric tests that drive the device list's action row on the main screen: blocking,
 * unblocking from the drawer, bandwidth limits, icon choice, the blocked-devices drawer with its
 * back and swipe handling, and the two links. Each test starts from a fresh launch whose first
 * scan has ended. Router answers arrive on a background looper, so helpers poll with
 * PhoneLauncher.idle until a toast, dialog or flag appears or a time limit passes. Assertions
 * check the screen and also the router's stored values, read through RouterStandIn.get, plus the
 * device database where needed.
 */
package com.dorvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dorvoria.os.NetAPP;
import com.netsacnmanager.R;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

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
import unnamed.DeviceRegistry;
import unnamed.NetUtils;

/** Device actions on the main screen against the ZTE router stand-in: block, unblock, bandwidth, icon, drawer, back, links. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionsTest {
	/**
	 * The app treats this MAC as the phone's own, so blocking it must be refused with a toast.
	 */
	private static final String SELF = "02:00:00:00:00:02";
	private static final String IPHONE = "60:8B:0E:51:2D:11";
	private static final String PC = "30:FB:B8:74:08:12";
	/**
	 * This MAC is in lower case. rowOf ignores case, aclMacs upper-cases both sides, and the
	 * drawer row is lower-cased before comparing, so every check still matches.
	 */
	private static final String TAB = "88:29:9c:5e:00:21";
	private Application app;
	private NetworkActivity_new main;

	/**
	 * Order matters: the router data loads before Wi-Fi connects and the app launches, and
	 * waitScan makes every test begin after the first scan has ended.
	 */
	@Before
	public void setUp() throws Exception {
		StandIns.start();
		RouterStandIn.load();
		app = RuntimeEnvironment.getApplication();
		Phone.connectWifi(app);
		main = (NetworkActivity_new) PhoneLauncher.start(app, 20000);
		waitScan();
	}

	/**
	 * Polls in 50 ms idle steps until update_linear is gone or 20 s pass. The do-while idles at
	 * least once, even if the bar is already gone. The final assertion fails the test if autoScan
	 * is still on, which means the wait ran out.
	 */
	private void waitScan() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		do {
			PhoneLauncher.idle(50);
		} while (main.findViewById(R.id.update_linear).getVisibility() != View.GONE && System.currentTimeMillis() < end);
		assertFalse(NetAPP.getInstance().autoScan);
	}

	/** Logs in from the router card and scans again, which brings the router's blocked list into the drawer. */
	private void loginAndRefresh() throws InterruptedException {
		main.findViewById(R.id.router_relative).performClick();
		login("admin");
		main.findViewById(R.id.update).performClick();
		waitScan();
	}

	/**
	 * Clears the stubs.apk property set by the download test so it cannot affect later tests. It
	 * then presses back twice while the main screen is still open, because the drawer test shows
	 * that one back press can be taken by an open drawer.
	 */
	@After
	public void tearDown() {
		System.clearProperty("stubs.apk");
		if (!main.isFinishing()) {
			main.onBackPressed();
			main.onBackPressed();
		}
	}

	private ExpandableListView list() {
		return (ExpandableListView) main.findViewById(R.id.list_device);
	}

	/**
	 * Builds each group view fresh from the adapter and compares its MAC ignoring case. Returns -1
	 * when no row shows the MAC, which tests use to assert that a device has left the list.
	 */
	private int rowOf(String mac) {
		ExpandableListView list = list();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			if (text(list.getExpandableListAdapter().getGroupView(i, false, null, list), R.id.group_mac).equalsIgnoreCase(mac)) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks one view of a device's action row. */
	private void action(String mac, int id) {
		ExpandableListView list = list();
		list.getExpandableListAdapter().getChildView(rowOf(mac), 0, true, null, list).findViewById(id).performClick();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Decor view of the most recently created dialog. It fails with a NullPointerException if no
	 * dialog has been created yet.
	 */
	private View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Waits until a dialog holding the view shows (the router answers on a background looper). */
	private View waitDialog(int id) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while ((ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
				|| dialog().findViewById(id) == null) && System.currentTimeMillis() < end) {
			PhoneLauncher.idle(50);
		}
		return dialog();
	}

	private void waitFor(int millis) throws InterruptedException {
		PhoneLauncher.idle(millis);
	}

	/** Waits until the toast has shown (the router answers on a background looper). */
	private void waitToast(String toast) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!ShadowToast.showedToast(toast) && System.currentTimeMillis() < end) {
			PhoneLauncher.idle(50);
		}
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Logs in through the dialog that is showing. */
	private void login(String password) throws InterruptedException {
		View d = dialog();
		((EditText) d.findViewById(R.id.login_password)).setText(password);
		d.findViewById(R.id.logindialog_ok).performClick();
		waitToast("登录成功");
		long end = System.currentTimeMillis() + 10000;
		while (!DeviceRegistry.getInstance().prohibitListReady && System.currentTimeMillis() < end) {
			PhoneLauncher.idle(50); // the blocked list asked for after the login is in
		}
	}

	/**
	 * The drawer's count label, in the form (n).
	 */
	private String drawerCount() {
		return text(main.getWindow().getDecorView(), R.id.prohibitted_count);
	}

	/** The MACs of the router's ACL rules, as its store holds them. */
	private String aclMacs() {
		StringBuilder s = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			s.append(RouterStandIn.get("OBJ_ACLCFG_ID", "IGD.LD1.WLAN1.ACL" + i, "MACAddress")).append(' ');
		}
		return s.toString().toUpperCase();
	}

	/**
	 * Walks the block action in stages. Blocking the phone itself is refused. Blocking another
	 * device first demands a login. After a rescan, the drawer shows the one device already
	 * blocked in the router data. A second block then asks for confirmation, removes the row,
	 * raises the count to two and writes the MAC into an ACL rule.
	 */
	@Test
	public void blockGuardsLoginConfirmAndDrawer() throws Exception {
		action(SELF, R.id.action_block);
		assertEquals("不能对本机禁用", ShadowToast.getTextOfLatestToast());

		action(IPHONE, R.id.action_block);
		assertNotNull(dialog().findViewById(R.id.login_username));
		login("admin");
		assertTrue(NetAPP.getInstance().isLoggedIn());
		// The rescan brings the blocked list fetched at login into the drawer and its count.
		main.findViewById(R.id.update).performClick();
		waitScan();
		assertEquals("(1)", drawerCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.prohibiteddevices_drawer).getVisibility());

		action(IPHONE, R.id.action_block);
		// yes is the confirmation dialog's OK button.
		dialog().findViewById(R.id.yes).performClick();
		waitToast("设置禁用成功！");
		assertEquals(-1, rowOf(IPHONE));
		assertEquals("(2)", drawerCount());
		// The message argument prints all ACL MACs if the check fails.
		assertTrue(aclMacs(), aclMacs().contains(IPHONE));
	}

	/**
	 * Starts with TAB blocked in the router data. Clicking its drawer row unblocks it: the success
	 * toast shows, no ACL rule holds its MAC any more, it appears in the device list again, and
	 * the drawer becomes invisible.
	 */
	@Test
	public void unblockFromDrawer() throws Exception {
		loginAndRefresh();
		assertEquals("(1)", drawerCount());
		assertTrue(aclMacs().contains(TAB.toUpperCase()));

		SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.prohibiteddevices_drawer);
		drawer.open();
		ListView blocked = (ListView) main.findViewById(R.id.listview_prohibitted);
		// Row 0 is built straight from the adapter; with a single blocked device, it is TAB.
		View row = blocked.getAdapter().getView(0, null, blocked);
		assertEquals(TAB, text(row, R.id.prohibitted_device_ip).toLowerCase());
		row.findViewById(R.id.prohibit_relative).performClick();
		waitToast("设置成功！");
		assertFalse(aclMacs().contains(TAB.toUpperCase()));
		assertTrue(rowOf(TAB) >= 0);
		assertEquals(View.INVISIBLE, drawer.getVisibility());
	}

	/**
	 * The first action click only brings up the login dialog; the second, after login, opens the
	 * bandwidth dialog once the router answers. The test checks the shown rate and the prefilled
	 * limits of 512 and 2048 read from the router. It then checks the validations in order: empty
	 * field, minimum under 512, and maximum over 100000. Finally, a valid save writes 4096 into
	 * the QoS rule, and reopening shows 1024 and 4096.
	 */
	@Test
	public void bandwidthDialogChecksFieldsAndSavesRule() throws Exception {
		action(PC, R.id.action_bandwidth);
		login("admin");
		action(PC, R.id.action_bandwidth);
		View d = waitDialog(R.id.rate_text);
		// The regex drops everything from the first non-digit on, so 2048 followed by any unit
		// text becomes 2048.
		assertEquals("2048", text(d, R.id.rate_text).replaceAll("\\D.*", ""));
		EditText min = (EditText) d.findViewById(R.id.setminbandwidth_edit);
		EditText max = (EditText) d.findViewById(R.id.setmaxbandwidth_edit);
		assertEquals("512", min.getText().toString());
		assertEquals("2048", max.getText().toString());
		// Bandwidth control is already enabled on the router before any change.
		assertEquals("1", RouterStandIn.get("OBJ_QOS_BANDWITHCTL_ID", "IGD", "Enable"));

		min.setText("");
		d.findViewById(R.id.yes).performClick();
		assertEquals("带宽不能为空！", ShadowToast.getTextOfLatestToast());
		min.setText("100");
		d.findViewById(R.id.yes).performClick();
		assertEquals("带宽数值不能小于512！", ShadowToast.getTextOfLatestToast());
		min.setText("1024");
		// The minimum is now valid at 1024, so the next toast can come only from the maximum
		// check.
		max.setText("200000");
		d.findViewById(R.id.yes).performClick();
		assertEquals("带宽数值不能大于100000！", ShadowToast.getTextOfLatestToast());
		max.setText("4096");
		d.findViewById(R.id.yes).performClick();
		waitToast("修改带宽配置成功！");
		// Only the maximum is read from the store; the saved minimum is checked on reopen below.
		assertEquals("4096", RouterStandIn.get("OBJ_QOS_BCRULE_ID", "IGD.QOSBC1", "BandwithRateMax"));

		action(PC, R.id.action_bandwidth);
		waitDialog(R.id.rate_text);
		assertEquals("1024", text(dialog(), R.id.setminbandwidth_edit));
		assertEquals("4096", text(dialog(), R.id.setmaxbandwidth_edit));
	}

	/**
	 * Clears the device list between the request and the router's answer. The app must then show
	 * the data-error toast and leave no dialog showing for the missing device.
	 */
	@Test
	public void bandwidthForDeviceGoneFromListEndsWithMessage() throws Exception {
		action(PC, R.id.action_bandwidth);
		login("admin");
		action(PC, R.id.action_bandwidth);
		DeviceRegistry.getInstance().clearDevices(); // the list is emptied before the router answers
		waitToast("数据发生错误，麻烦您刷新后重新使用");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Follows the intent the icon action starts into a separately built ImageGridActivity and
	 * picks the ic_pad cell by its index in NetUtils.drawableNames. The grid must finish, the PC's
	 * row icon must switch to that drawable, and column 8 of its database row must hold the name.
	 */
	@Test
	public void iconGridChoiceIsSavedAndShown() throws Exception {
		action(PC, R.id.action_icon);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), intent.getComponent().getClassName());
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		int pad = Arrays.asList(NetUtils.drawableNames).indexOf("ic_pad");
		// The adapter position is taken to equal the index in drawableNames, so the grid must list
		// the icons in that order.
		cells.performItemClick(cells.getAdapter().getView(pad, null, cells), pad, pad);
		assertTrue(grid.isFinishing());
		// Gives the choice time to reach the main screen before the row view is rebuilt.
		waitFor(500);

		ExpandableListView list = list();
		ImageView icon = (ImageView) list.getExpandableListAdapter().getGroupView(rowOf(PC), false, null, list)
				.findViewById(R.id.group_icon);
		assertEquals(R.drawable.ic_pad, shadowOf(icon.getDrawable()).getCreatedFromResId());
		DeviceDao dao = NetAPP.getInstance().getDatabase();
		dao.open();
		// Rows are keyed by the router MAC in upper case and the device MAC.
		Cursor c = dao.queryDevicesByRouterAndDevice(Phone.BSSID.toUpperCase(), PC);
		assertTrue(c.moveToFirst());
		assertEquals("ic_pad", c.getString(8));
		c.close();
		dao.close();
	}

	/**
	 * The drawer's handle image must show down when the drawer is open and up when it is closed.
	 * Back must first close an open drawer without leaving the screen. A rightward swipe from near
	 * the left edge must finish the main screen.
	 */
	@Test
	public void drawerImagesBackAndSwipeBack() throws Exception {
		loginAndRefresh();
		SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.prohibiteddevices_drawer);
		ImageView image = (ImageView) main.findViewById(R.id.show_prohibited_image);
		drawer.open();
		assertEquals(R.drawable.down, shadowOf(image.getDrawable()).getCreatedFromResId());
		drawer.close();
		assertEquals(R.drawable.up, shadowOf(image.getDrawable()).getCreatedFromResId());

		drawer.open();
		main.onBackPressed();
		assertFalse(drawer.isOpened());
		assertEquals(R.drawable.up, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertFalse(main.isFinishing());

		long t = SystemClock.uptimeMillis();
		// The swipe moves 280 px right (x 20 to 300) with 10 px of vertical drift over 40 ms.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 305, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 310, 0));
		assertTrue(main.isFinishing());
	}

	/**
	 * The settings entry must open the router's web page with ACTION_VIEW at the router IP found
	 * at start.
	 */
	@Test
	public void routerSettingsEntryOpensRouterPage() throws Exception {
		main.findViewById(R.id.routersetting_layout).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/", intent.getDataString());
	}

	/**
	 * Points stubs.apk at the resource APK named in the test config properties, then clicks the
	 * clickable span in the WAN-rate label. After 3 s it expects the download-start toast and
	 * exactly one notification; tearDown clears the property again.
	 */
	@Test
	public void downloadFullVersionLinkStartsVersionCheckAndDownload() throws Exception {
		Properties p = new Properties();
		p.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
		System.setProperty("stubs.apk", new File(p.getProperty("android_resource_apk")).getPath());
		TextView link = (TextView) main.findViewById(R.id.router_wanrate);
		Spanned text = (Spanned) link.getText();
		assertEquals("点击下载完整版", text.toString());
		// The label's only clickable span is the download link, so index 0 is used.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		waitFor(3000);
		assertTrue(ShadowToast.showedToast("开始下载完整版"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
	}
}
