/*
 * Tests NotifyService on Robolectric. The first test checks that a network scan reports only
 * devices missing from the database. The second checks that connectivity broadcasts start and stop
 * the service. The third checks that a push message from the local cloud server becomes a
 * notification. setUp points the stubs.cloud property at a fresh temporary folder, which
 * CloudStandIn.dataDir then reads in place of its default folder, so each test starts with no
 * cloud.properties unless it writes one. The service works off the main thread, so every check on
 * its notification goes through awaitNotification.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dorvoria.AppStartActivity;
import com.dorvoria.NetworkActivity_new;
import com.dorvoria.NotifyService;
import com.dorvoria.os.NetAPP;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.CloudStandIn;
import standin.Phone;
import standin.StandIns;

/** The background service NotifyService with its worker NotifyThread, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	/**
	 * The same NetAPP.getInstance() that the service reads; shadowOf(app) is where the started
	 * activities and services are checked.
	 */
	private final NetAPP app = NetAPP.getInstance();
	private File data;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		data = Files.createTempDirectory("cloud").toFile();
		// Without cloud.properties in this folder, the push request gets ReturnCode 100, so only
		// pushMessageSendsImeiAndKeepsIntentModel sees a push notification.
		System.setProperty("stubs.cloud", data.getPath());
	}

	@After
	public void tearDown() {
		// Cleared so that later test classes fall back to CloudStandIn's default data folder.
		System.clearProperty("stubs.cloud");
	}

	@Test
	public void scanNotifiesUnknownDevicesOnly() throws Exception {
		Phone.connectWifi(app);
		app.setZteRouter(true);
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create();
		// The scan notification reads "有<vendor>等N台设备连上您的路由器,请注意安全!", so waiting on its first
		// character is enough to pick it out from other texts.
		Notification n = awaitNotification("有");
		String vendor = ScanManager.getInstance().getVendor("A4:45:19:2B:7C:10");
		// Four unknown devices, named by the vendor of the first one; the vendor comes from
		// ScanManager rather than being written here, so the test follows its lookup table.
		assertEquals("有" + vendor + "等4台设备连上您的路由器,请注意安全!", n.extras.getString(Notification.EXTRA_TEXT));
		n.contentIntent.send();
		// Sending the notification's intent must open the main screen.
		assertEquals(NetworkActivity_new.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		service.destroy();
		// the service's scan thread ends with it
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Every NotifyThread still alive after destroy gets five seconds to finish; one that
			// is still running fails the test.
			if (t instanceof NotifyThread) {
				t.join(5000);
				assertFalse(t.isAlive());
			}
		}

		// a device in the database is known: the next round names the 3 others
		DeviceDao db = app.getDatabase();
		db.open();
		// Stored under Phone.BSSID, the network the phone is on, so the next scan counts this MAC
		// as known.
		db.insertDevice(Phone.BSSID, "A4:45:19:2B:7C:10", "127.0.0.10", "phone", vendor, null, null, null, "0", "1");
		db.close();
		// Without clearing, ScanManager would drop all four devices as already seen
		// (filterNewHosts returns a host only once), and no notification would come.
		ScanManager.getInstance().clearSeen();
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		service = Robolectric.buildService(NotifyService.class).create();
		n = awaitNotification("有");
		// Only the count is checked, since the first device named is now a different one.
		assertTrue(n.extras.getString(Notification.EXTRA_TEXT).endsWith("等3台设备连上您的路由器,请注意安全!"));
		service.destroy();
	}

	@Test
	public void wifiConnectStartsServiceAndDisconnectStopsIt() {
		ArrayList<HostInfo> hosts = new ArrayList<HostInfo>();
		HostInfo host = new HostInfo();
		host.ip = "127.0.0.20";
		host.mac = "30:FB:B8:00:00:20";
		host.kind = 3;
		hosts.add(host);
		Phone.connectWifi(app);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling runs the broadcast receiver on the main looper before the started service is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, ScanManager.getInstance().filterNewHosts(hosts).size());
		// The second call returns nothing: a host is reported only once.
		assertEquals(0, ScanManager.getInstance().filterNewHosts(hosts).size());

		NetAPP.getInstance().setLoggedIn(true);
		Phone.disconnectWifi(app);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(NetAPP.getInstance().isLoggedIn());
		assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		Phone.connectWifi(app);
		// After the disconnect and reconnect the same host counts as new again, so the seen set
		// does not outlive the Wi-Fi session.
		assertEquals(1, ScanManager.getInstance().filterNewHosts(hosts).size());
	}

	@Test
	public void pushMessageSendsImeiAndKeepsIntentModel() throws Exception {
		Properties p = new Properties();
		p.setProperty("push.message", "路由器固件有新版本");
		p.setProperty("push.intentModel", "1");
		try (FileOutputStream out = new FileOutputStream(new File(data, "cloud.properties"))) {
			p.store(out, null);
		}
		// CloudStandIn answers a push with a message only when IMEI is non-empty, so the service
		// must be able to read the device id.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
		// Cleared so that get(0) is the first request this service makes, which must be the push
		// request.
		CloudStandIn.RECEIVED.clear();
		ServiceController<NotifyService> controller = Robolectric.buildService(NotifyService.class).create();
		Notification n = awaitNotification("路由器固件有新版本");
		assertTrue(CloudStandIn.RECEIVED.get(0).endsWith("IMEI=861234567890123"));
		assertEquals(1, NotifyService.getIntentModel(controller.get()));
		PendingIntent open = NotifyService.getPendingIntent(controller.get());
		// The notification must carry the very PendingIntent the service keeps, and it opens
		// AppStartActivity.
		assertEquals(open, n.contentIntent);
		assertEquals(AppStartActivity.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
		controller.destroy();
	}

	/** Runs the main looper until the service's notification starts with the text. */
	private Notification awaitNotification(String start) throws InterruptedException {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Up to 2000 rounds of 10 ms sleeps, about 20 s plus idle time, then AssertionError.
		for (int i = 0; i < 2000; i++) {
			// The worker thread posts to the main looper, so the looper is idled before each look.
			shadowOf(Looper.getMainLooper()).idle();
			// Always the same id, so a newer notification replaces an older one, and only the
			// latest text is compared.
			Notification n = shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID);
			if (n != null && n.extras.getString(Notification.EXTRA_TEXT).startsWith(start)) {
				return n;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no notification " + start);
	}
}
