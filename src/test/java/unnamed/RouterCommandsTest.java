/*
 * Sends numbered router commands through RequestManager.send with string key/value parameters,
 * against data RouterStandIn loads before each test. Each ApiResponse is recorded by request id.
 * The callback asserts that it runs on the main looper. run() pumps that looper until the answer
 * for its code appears or 15 s pass. Tests check fields of the first data map and values stored on
 * the router, read back with RouterStandIn.get. Most tests log in first, because writes are
 * refused without a login.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvoria.os.NetAPP;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Phone;
import standin.RouterStandIn;
import standin.StandIns;

/** ZTE-style router commands of RouterCommandHandler through RequestManager against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RouterCommandsTest {
	/**
	 * Keyed by request id, so a later answer to the same code replaces an earlier one. run removes
	 * the code first so that a stale answer cannot end its wait.
	 */
	private final HashMap<Integer, ApiResponse> answers = new HashMap<Integer, ApiResponse>();
	private final MapResultCallback callback = new MapResultCallback() {
		@Override
		public void onResult(int requestId, ApiResponse response) {
			// Answers must be delivered on the main thread, not on the thread that did the
			// request.
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			answers.put(requestId, response);
		}
	};

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Phone.connectWifi(NetAPP.getInstance());
		RouterStandIn.load();
	}

	/** Sends one command with key/value params and waits for its answer on the main thread. */
	private ApiResponse run(int code, String... params) throws InterruptedException {
		HashMap<String, String> map = new HashMap<String, String>();
		// params alternate key and value. An odd count throws ArrayIndexOutOfBoundsException at
		// the last key.
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		answers.remove(code);
		RequestManager.getInstance().send(null, code, map, callback);
		long end = System.currentTimeMillis() + 15000;
		while (!answers.containsKey(code) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Null when the 15 s ran out; the caller's first use of the answer then throws.
		return answers.get(code);
	}

	private static String field(ApiResponse response, String key) {
		// Reads one key from the first map in data, so a response with empty data throws here.
		return (String) ((HashMap) response.data.get(0)).get(key);
	}

	private void login() throws InterruptedException {
		// Code 5001 with admin/admin; tests that write call this first.
		assertTrue(run(5001, "CPELoginID", "admin", "CPELoginPW", "admin").success);
	}

	@Test
	public void routerInfo() throws Exception {
		ApiResponse info = run(5003);
		assertTrue(info.success);
		assertEquals("V1.0.0", field(info, "CPEHardwareNo"));
		assertEquals("V1.0.0T3", field(info, "CPESoftwareNo"));
		assertEquals("e0:19:54:6a:3c:00", field(info, "CPEMAC"));
		assertEquals("127.0.0.1", field(info, "CPEInbandIP"));
		assertEquals("100.64.12.34", field(info, "CPEOutBandIP"));
	}

	@Test
	public void ssidChangeNeedsLoginThenReadsBack() throws Exception {
		// Without a login, 5010 fails with 9702 and the stored ESSID keeps its old value, HomeNet.
		ApiResponse refused = run(5010, "SSID", "Attic");
		assertFalse(refused.success);
		assertEquals(9702, refused.errorCode);
		assertEquals("HomeNet", RouterStandIn.get("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1", "ESSID"));

		login();
		assertTrue(run(5010, "SSID", "Attic").success);
		ApiResponse wifi = run(5009);
		assertEquals("Attic", field(wifi, "SSID"));
		assertEquals("WPA2-PSK-AES", field(wifi, "EncryptionType"));
		assertEquals("homenet2014", field(wifi, "PassWord"));
	}

	@Test
	public void urlFilterReadResetsTargetAndWriteShows() throws Exception {
		login();
		assertEquals("0", field(run(5017), "UrlFilterEnable"));
		// Reading the URL filter with 5017 must also leave UrlFilterTarget at "0" on the router.
		assertEquals("0", RouterStandIn.get("OBJ_FWBASE_ID", "IGD", "UrlFilterTarget"));
		assertTrue(run(5034, "UrlFilterEnable", "1").success);
		assertEquals("1", field(run(5017), "UrlFilterEnable"));
	}

	@Test
	public void bandwidthControlAndRuleForDevice() throws Exception {
		login();
		ApiResponse control = run(5036);
		assertEquals("0", field(control, "Enable"));
		assertEquals("1", field(control, "Mode"));
		// After 5037, reading with 5036 must show the new enable flag and total.
		assertTrue(run(5037, "Enable", "1", "Mode", "2", "DownBandwithTotal", "50000").success);
		control = run(5036);
		assertEquals("1", field(control, "Enable"));
		assertEquals("50000", field(control, "DownBandwithTotal"));

		// 30:FB:B8:74:08:12 already has a rule, so both its speed and its limit read 2048.
		// 60:8B:0E:51:2D:11 has none: 5040 gives -131, and 5042 gives an empty limit and no
		// InstID.
		ApiResponse speed = run(5042, "Mac", "30:FB:B8:74:08:12", "Type", "lan");
		assertEquals("2048", field(speed, "RealtimeSpeed"));
		assertEquals("2048", field(speed, "BandwithRateMax"));
		ApiResponse missing = run(5040, "MACDev", "60:8B:0E:51:2D:11");
		assertEquals(-131, missing.errorCode);
		ApiResponse noRule = run(5042, "Mac", "60:8B:0E:51:2D:11", "Type", "wlan");
		assertEquals("356", field(noRule, "RealtimeSpeed"));
		assertEquals("", field(noRule, "BandwithRateMax"));
		assertNull(field(noRule, "InstID"));
	}

	@Test
	public void bandwidthRulesListedAndMatchedToEachDevice() throws Exception {
		login();
		// One rule exists at the start. A rule added for a lowercase MAC is listed second, with
		// the MAC in upper case.
		assertEquals(1, run(5039).data.size());
		assertTrue(run(5038, "MACDev", "a4:45:19:2b:7c:10", "BandwithRateMax", "1000", "BandwithRateMin", "100", "UserName", "android").success);
		ApiResponse rules = run(5039);
		assertEquals(2, rules.data.size());
		assertEquals("A4:45:19:2B:7C:10", ((HashMap) rules.data.get(1)).get("Mac"));

		HashMap<String, HashMap> devices = new HashMap<String, HashMap>();
		// 5035 devices keyed by lowercase MAC. Each device carries the limit of its matching rule,
		// or "" when it has none.
		for (Object device : run(5035).data) {
			devices.put((String) ((HashMap) device).get("Mac"), (HashMap) device);
		}
		assertEquals("2048", devices.get("30:fb:b8:74:08:12").get("BandwithRateMax"));
		assertEquals("DESKTOP-HW", devices.get("30:fb:b8:74:08:12").get("HostName"));
		assertEquals("1000", devices.get("a4:45:19:2b:7c:10").get("BandwithRateMax"));
		assertEquals("", devices.get("60:8b:0e:51:2d:11").get("BandwithRateMax"));
	}

	@Test
	public void pppoeWanConnectionShownDetectedAndDeleted() throws Exception {
		login();
		// 5501 creates the PPPoE connection, which 5502 then reports as pppoe with the same user
		// name; 5524 and 5525 then detect it.
		assertTrue(run(5501, "WANType", "PPPoE", "UserName", "home@isp", "Password", "secret").success);
		ApiResponse wan = run(5502);
		assertEquals("pppoe", field(wan, "WANCType"));
		assertEquals("home@isp", field(wan, "UserName"));
		assertTrue(run(5524).success);
		ApiResponse detected = run(5525);
		assertEquals("PPPoE", field(detected, "WanType"));
		assertEquals("0", field(detected, "WanStatus"));

		assertTrue(run(5514).success);
		// Deleting with 5514 removes the PPPoE object's UserName on the router, and 5502 then
		// reads DHCP.
		assertNull(RouterStandIn.get("OBJ_ETHWANCPPP_ID", field(wan, "InstID"), "UserName"));
		assertEquals("DHCP", field(run(5502), "WANCType"));
	}

	@Test
	public void wanConnectionNotNamedWrtIsLeftAlone() throws Exception {
		login();
		ArrayList<NameValue> rename = new ArrayList<NameValue>();
		rename.add(new NameValue("WANCName", "ISP"));
		// Renames the IP WAN connection to ISP directly through RpcSet. After that, 5502 lists
		// nothing, and 5514 succeeds but leaves the name ISP.
		assertTrue(RpcSet.create("OBJ_ETHWANCIP_ID", "IGD.WD1.WCD1.WCIP1", rename).execute() instanceof SuccessResult);
		ApiResponse wan = run(5502);
		assertTrue(wan.success);
		assertTrue(wan.data.isEmpty());
		assertTrue(run(5514).success);
		assertEquals("ISP", RouterStandIn.get("OBJ_ETHWANCIP_ID", "IGD.WD1.WCD1.WCIP1", "WANCName"));
	}

	@Test
	public void newWanConnectionsAnswerBeforeTheyAreUp() throws Exception {
		login();
		// After 5503, the out-band IP reads 0.0.0.0. Two 5514 calls in a row both succeed, and
		// after 5506, 5516 reports UnConnected.
		assertTrue(run(5503, "UserName", "home@isp", "Password", "secret").success);
		assertEquals("0.0.0.0", field(run(5003), "CPEOutBandIP"));
		assertTrue(run(5514).success);
		assertTrue(run(5514).success);
		assertTrue(run(5506).success);
		assertEquals("UnConnected", field(run(5516), "ConnStatus"));
	}

	@Test
	public void routerNotAnsweringIsConnectionError() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Points http.proxyPort at port 1 for this test only. Both 5003 and 5035 must then fail
		// with 44444, and the finally block puts the saved port back.
		System.setProperty("http.proxyPort", "1");
		try {
			ApiResponse info = run(5003);
			assertFalse(info.success);
			assertEquals(44444, info.errorCode);
			ApiResponse devices = run(5035);
			assertFalse(devices.success);
			assertEquals(44444, devices.errorCode);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void restartLogsOutAndKeepsState() throws Exception {
		login();
		assertTrue(run(5010, "SSID", "Attic").success);
		// Restart with 5520 ends the login, so the next SSID write gets 9702, while the SSID
		// written before the restart is kept.
		assertTrue(run(5520).success);
		assertEquals(9702, run(5010, "SSID", "Cellar").errorCode);
		assertEquals("Attic", field(run(5009), "SSID"));
	}
}
