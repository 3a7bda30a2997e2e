/*
 * Start-up test under Robolectric. With Wi-Fi connected, a launch from the launcher must end on
 * NetworkActivity_new, showing the connected SSID, the router IP and the BSSID in upper case.
 */
package com.dorvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.netsacnmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Phone;
import standin.PhoneLauncher;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

	@Test
	public void startOpensMainScreenWithRouterFromWifi() throws Exception {
		StandIns.start();
		Application app = RuntimeEnvironment.getApplication();
		Phone.connectWifi(app);
		Activity main = PhoneLauncher.start(app, 20000);
		// Detection must have led to the main screen, not stopped at the splash.
		assertTrue(main instanceof NetworkActivity_new);
		assertTrue(text(main, R.id.router_name).contains(Phone.SSID));
		assertEquals("127.0.0.1", text(main, R.id.myrouter_ip));
		// The screen shows the MAC in upper case, so the expected BSSID is upper-cased before the
		// check.
		assertTrue(text(main, R.id.router_MAC).contains(Phone.BSSID.toUpperCase()));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
