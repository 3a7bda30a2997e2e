/*
 * Runs the app in template router mode against the data TemplateRouterStandIn loads. stubs.apk
 * points at the app's resource APK, so a download has a file to serve. After the first scan ends,
 * or a minute passes, the test submits three wrong passwords and waits for each answer. It then
 * expects the login dialog closed and an offer dialog shown. Clicking yes must close the offer and
 * show the download-start toast within ten seconds.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvoria.NetworkActivity_new;
import com.dorvoria.os.NetAPP;
import com.netsacnmanager.R;

import java.io.File;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;
import standin.PhoneLauncher;
import standin.StandIns;
import standin.TemplateRouterStandIn;

/** The login dialogs that offer the full version: their OK starts the version check and the download. */
@RunWith(RobolectricTestRunner.class)
public class FullVersionOfferTest {

	@After
	public void tearDown() {
		// System properties outlive a test, so both properties set here are cleared even when it
		// fails.
		System.clearProperty("router.mode");
		System.clearProperty("stubs.apk");
	}

	@Test
	public void threeWrongPasswordsOfferTheFullVersion() throws Exception {
		System.setProperty("router.mode", "template");
		Properties p = new Properties();
		p.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
		System.setProperty("stubs.apk", new File(p.getProperty("android_resource_apk")).getPath());
		StandIns.start();
		TemplateRouterStandIn.load();
		Application app = RuntimeEnvironment.getApplication();
		Phone.connectWifi(app);
		// Built straight with Robolectric rather than PhoneLauncher, so the loop below waits out
		// autoScan itself, bounded by one minute of wall-clock time.
		NetworkActivity_new main = Robolectric.buildActivity(NetworkActivity_new.class).setup().get();
		long end = System.currentTimeMillis() + 60000;
		while (NetAPP.getInstance().autoScan && System.currentTimeMillis() < end) {
			PhoneLauncher.idle(50);
		}

		main.findViewById(R.id.router_relative).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		// The same dialog is reused for all three attempts, and each one waits for its answer so
		// the attempts never overlap.
		for (int i = 0; i < 3; i++) {
			((EditText) login.findViewById(R.id.login_password)).setText("wrong");
			login.findViewById(R.id.logindialog_ok).performClick();
			waitLoginAnswer();
		}
		Dialog offer = ShadowDialog.getLatestDialog();
		assertFalse(login.isShowing());
		// The offer is found as the newest dialog, and its text must mention the full version
		// download.
		assertTrue(((TextView) offer.findViewById(R.id.text)).getText().toString().contains("下载完整版"));
		offer.findViewById(R.id.yes).performClick();
		assertFalse(offer.isShowing());
		end = System.currentTimeMillis() + 10000;
		while (!ShadowToast.showedToast("开始下载完整版") && System.currentTimeMillis() < end) {
			PhoneLauncher.idle(50);
		}
		assertTrue(ShadowToast.showedToast("开始下载完整版"));
	}

	/** Waits until the login answer came back: the progress dialog is gone. */
	private static void waitLoginAnswer() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		do {
			// Idles at least once, then keeps idling while the newest dialog has a single_btn_ok
			// and is showing, for up to 20 s. A newest dialog without that button counts as
			// answered.
			PhoneLauncher.idle(50);
		} while (ShadowDialog.getLatestDialog().findViewById(R.id.single_btn_ok) != null
				&& ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end);
	}
}
