/*
 * Drives the app's main screen with Robolectric against the data RouterStandIn loads. Each test
 * starts StandIns, connects the phone to Wi-Fi and launches the app. It then waits until the
 * router count reads all five devices online before it acts. The tests click views and fill the
 * login dialog. They then poll a view's text or the latest toast, idling PhoneLauncher in 50 ms
 * steps, and read the DeviceRegistry and NetAPP to check the result.
 */
package com.dorvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvoria.os.NetAPP;
import com.netsacnmanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;
import standin.PhoneLauncher;
import standin.RouterStandIn;
import standin.StandIns;
import unnamed.DeviceInfo;
import unnamed.DeviceRegistry;

/** The main screen on a ZTE-style router (the router stand-in): device list, login, prohibited list. */
@RunWith(RobolectricTestRunner.class)
public class ZteRouterScreenTest {
	/**
	 * Set by PhoneLauncher.start in setUp; every helper looks up views in it, and tearDown backs
	 * out of it.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		RouterStandIn.load();
		Application app = RuntimeEnvironment.getApplication();
		Phone.connectWifi(app);
		main = PhoneLauncher.start(app, 20000);
		// Waiting for the full count makes every test begin after the first scan has listed all
		// five devices.
		waitFor(R.id.router_count, "5在线/5");
	}

	/** Leaves the app with back, as a user does; the device registry outlives the screen. */
	@After
	public void tearDown() {
		main.onBackPressed();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void waitFor(int id, String expected) throws InterruptedException {
		// Polls up to 300 times with 50 ms idles, about 15 s in all. The final assert then fails
		// with the text actually shown rather than just timing out.
		for (int i = 0; i < 300 && !text(id).equals(expected); i++) {
			PhoneLauncher.idle(50);
		}
		assertEquals(expected, text(id));
	}

	private void waitForToast(String expected) throws InterruptedException {
		// Calling equals on expected keeps a null toast text, from before any toast was shown,
		// from throwing.
		for (int i = 0; i < 300 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
			PhoneLauncher.idle(50);
		}
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the login dialog from the router card and submits the password. It does not wait for
	 * the answer, so callers follow it with waitForToast.
	 */
	private void login(String password) {
		main.findViewById(R.id.router_relative).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.login_password)).setText(password);
		dialog.findViewById(R.id.logindialog_ok).performClick();
	}

	@Test
	public void scanListsRouterDevicesWithVendors() {
		// If no device has this MAC, iphone stays null and the first assertion below throws a
		// NullPointerException.
		DeviceInfo iphone = null;
		for (DeviceInfo d : DeviceRegistry.getInstance().getDevices()) {
			if (d.mac.equals("60:8B:0E:51:2D:11")) {
				iphone = d;
			}
		}
		assertEquals("iPhone", iphone.name);
		assertEquals("127.0.0.11", iphone.ip);
		assertEquals("Apple", iphone.vendor);
	}

	@Test
	public void scanEndsWhenRouterDoesNotAnswer() throws Exception {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			main.findViewById(R.id.update).performClick();
			// The click must set autoScan at once, before any idling; the loop then waits up to
			// about 15 s for the scan to give up.
			assertTrue(NetAPP.getInstance().autoScan);
			for (int i = 0; i < 300 && NetAPP.getInstance().autoScan; i++) {
				PhoneLauncher.idle(50);
			}
			assertFalse(NetAPP.getInstance().autoScan);
			// When the scan ends, the update progress row is hidden.
			assertEquals(View.GONE, main.findViewById(R.id.update_linear).getVisibility());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void loginFromRouterCardWrongThenRightPassword() throws Exception {
		login("secret");
		waitForToast("用户名或密码错误！");
		assertFalse(NetAPP.getInstance().isLoggedIn());

		// login clicks the card again and takes the newest dialog, so the second attempt does not
		// depend on the first dialog's state.
		login("admin");
		waitForToast("登录成功");
		assertTrue(NetAPP.getInstance().isLoggedIn());
		Properties saved = new Properties();
		// A successful login stores both values in user.properties, under keys that put
		// AA:BB:CC:DD:EE:01 in front of the field name.
		FileInputStream in = new FileInputStream(new File(main.getFilesDir(), "user.properties"));
		saved.load(in);
		in.close();
		assertEquals("admin", saved.getProperty("AA:BB:CC:DD:EE:01username"));
		assertEquals("admin", saved.getProperty("AA:BB:CC:DD:EE:01userpassward"));
	}

	@Test
	public void prohibitedListAfterLoginFillsDrawer() throws Exception {
		login("admin");
		waitForToast("登录成功");
		// After login, the refresh also fills the prohibited list. Its one entry shows as (1) and
		// becomes the registry's first selected device.
		main.findViewById(R.id.update).performClick();
		waitFor(R.id.prohibitted_count, "(1)");
		assertEquals("88:29:9C:5E:00:21", DeviceRegistry.getInstance().getSelectedDevices()[0].mac);
	}
}
