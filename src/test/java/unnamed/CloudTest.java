/*
 * Exercises RequestManager's cloud request codes against CloudStandIn and records every answer
 * through a ResultCallback as its request code and TaskResult. Each test gets a fresh temporary
 * directory seeded with cloud.properties and weblist.xml and named by the stubs.cloud property.
 * The cloud() and template() helpers rewrite that directory to change what the cloud returns.
 * send() issues one request and pumps every live looper until an answer arrives, so requests run
 * strictly one at a time. Download folders are found by reading the task classes' static fields,
 * and notifications and install intents are checked through Robolectric shadows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import com.dorvoria.os.NetAPP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.CloudStandIn;
import standin.Phone;
import standin.StandIns;

/** Cloud requests (100-114, 200-205) through RequestManager against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
	/**
	 * This test's own copy of the cloud files; cloud() and template() edit it between requests.
	 */
	private File data;
	/**
	 * Each entry is {requestCode, result}. send clears the list first, so index 0 is the answer to
	 * the latest request. The code recorded can differ from the one sent, as 108 answering 109 or
	 * 110 shows.
	 */
	private final ArrayList<Object[]> answers = new ArrayList<Object[]>();
	private final ResultCallback callback = new ResultCallback() {
		@Override
		public void onResult(int requestCode, TaskResult result) {
			answers.add(new Object[] { requestCode, result });
		}
	};

	@Before
	public void setUp() throws IOException {
		StandIns.start();
		Phone.connectWifi(NetAPP.getInstance());
		data = Files.createTempDirectory("cloud").toFile();
		new File(data, "templates").mkdirs();
		for (String name : new String[] { "cloud.properties", "weblist.xml" }) {
			Files.copy(new File(CloudStandIn.dataDir(), name).toPath(), new File(data, name).toPath());
		}
		// Set only after the files are copied, so the cloud reads this test's directory.
		System.setProperty("stubs.cloud", data.getPath());
		// Clears router values left by earlier tests. templateCheckAndDownload relies on the
		// missing net type to get 3006 on its first check.
		RouterHelper.setNetType(null);
		RouterHelper.setValue("CPESoftwareNo", null);
	}

	@After
	public void tearDown() {
		System.clearProperty("stubs.cloud");
		System.clearProperty("stubs.apk");
	}

	@Test
	public void versionCheckAndApkDownload() throws Exception {
		File apk = new File(data, "NetScanManager.apk");
		Files.copy(resourceApk().toPath(), apk.toPath());
		System.setProperty("stubs.apk", apk.getPath());
		// With the APK present, version check 100 answers 3003. Its first item is the download
		// link and its second the release notes.
		TaskResult r = send(100, null);
		assertEquals(3003, r.code);
		String link = r.items.get(0).getValue();
		assertTrue(link, link.endsWith("NetScanManager-1.1.apk"));
		assertEquals("1.1: 新增设备提醒", r.items.get(1).getValue());
		// Pointing stubs.apk at a file that does not exist gives 3001.
		System.setProperty("stubs.apk", new File(data, "none.apk").getPath());
		assertEquals(3001, send(100, null).code);
		System.setProperty("stubs.apk", apk.getPath());
		// Raising version.minimum to 1.1 turns the answer into 3004. Lowering version.current to
		// 1.0 after that gives 3002, with 1.1 in the link replaced by 1.0.
		cloud("version.minimum", "1.1");
		assertEquals(3004, send(100, null).code);
		cloud("version.current", "1.0");
		r = send(100, null);
		assertEquals(3002, r.code);
		assertEquals(link.replace("1.1", "1.0"), r.items.get(0).getValue());

		// a file that is not this app: progress shown, then the failure notification
		ArrayList<NameValuePair> items = new ArrayList<NameValuePair>();
		// Download request 101 reads the link from this key, spelled as it stands.
		items.add(new BasicNameValuePair("TermianlVerLink", link));
		System.setProperty("stubs.apk", new File(data, "weblist.xml").getPath());
		assertFalse(send(101, items).success);
		// Notification id 0 carries the download. A file that is not the app still ends at
		// progress 100, but with the failure text.
		Notification n = notification(0);
		assertEquals("下载失败，请稍后重试。", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS));

		// this app, signed as the installed one (Robolectric cannot read APK signatures itself)
		System.setProperty("stubs.apk", apk.getPath());
		PackageManager pm = NetAPP.getInstance().getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
		assertEquals("com.netsacnmanager", archive.packageName);
		archive.signatures = new Signature[] { new Signature("0a0b0c") };
		// The archive and the installed package now carry the same signature. The archive info is
		// also registered for the path the task saves to, which is apkDir plus the app name plus
		// .apk.
		shadowOf(pm).getInternalMutablePackageInfo(archive.packageName).signatures = archive.signatures;
		File target = new File(dir(ApkDownloadTask.class, "apkDir"), NetAPP.getInstance().getString(com.netsacnmanager.R.string.app_name) + ".apk");
		shadowOf(pm).setPackageArchiveInfo(target.getPath(), archive);
		// left by an earlier download, owner only as Android makes an app's files
		Files.write(target.toPath(), new byte[0]);
		// Because the file starts as owner-only, the OTHERS_READ check below shows that the
		// download itself widened its permissions.
		Files.setPosixFilePermissions(target.toPath(), PosixFilePermissions.fromString("rw-------"));
		assertTrue(send(101, items).success);
		assertTrue(Files.getPosixFilePermissions(target.toPath()).contains(PosixFilePermission.OTHERS_READ));
		n = notification(0);
		assertEquals("下载完成，点击安装", n.extras.getString(Notification.EXTRA_TEXT));
		// The tap intent opens the saved file with the package-archive MIME type, and that file's
		// bytes must equal the source APK.
		Intent install = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(Arrays.equals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	@Test
	public void templateCheckAndDownload() throws Exception {
		// dir() also creates the folder, so the file checks below hold even before any download.
		File dir = dir(TemplateDownloadTask.class, "templateDir");
		assertEquals(3006, send(102, null).code);
		RouterHelper.setNetType("TEST-NET");
		RouterHelper.setValue("CPESoftwareNo", "V1-0");
		// After the cloud gains a template for net type TEST-NET and software V1-0, the same check
		// 102 answers 3005 and download 103 saves the file locally.
		template("TEST_NET-V1_0-v1.txt");
		assertEquals(3005, send(102, null).code);
		assertTrue(send(103, null).success);
		assertTrue(new File(dir, "TEST_NET-V1_0-v1.txt").isFile());
		// a router marked smart asks again from version 0; its saved template goes first
		RouterHelper.saveSmartRouter(ScanManager.getBssid());
		assertEquals(3005, send(102, null).code);
		assertFalse(new File(dir, "TEST_NET-V1_0-v1.txt").exists());
		assertTrue(send(103, null).success);
		// With v1 downloaded and nothing newer, the check answers 3007. Publishing v2 brings back
		// 3005, and downloading v2 removes v1.
		assertEquals(3007, send(102, null).code);
		template("TEST_NET-V1_0-v2.txt");
		assertEquals(3005, send(102, null).code);
		assertTrue(send(103, null).success);
		assertTrue(new File(dir, "TEST_NET-V1_0-v2.txt").isFile());
		assertFalse(new File(dir, "TEST_NET-V1_0-v1.txt").exists());

		// the general template
		for (File f : dir.listFiles(new ContainsFileNameFilter("TL-ZTE-Common-Initialization"))) {
			f.delete();
		}
		assertEquals(3006, send(104, null).code);
		template("TL-ZTE-Common-Initialization-v1.txt");
		assertEquals(3005, send(104, null).code);
		assertTrue(send(105, null).success);
		// After download 105, getLatestTemplateVersion reports "1", matching the -v1 file; a
		// second check 104 then answers 3007.
		assertEquals("1", TemplateDownloadTask.getLatestTemplateVersion());
		assertEquals(3007, send(104, null).code);
		// a download without a link from a check fails
		RouterHelper.setNetType(null);
		send(102, null);
		assertFalse(send(103, null).success);
	}

	@Test
	public void delayedCheckAndItsCancel() throws Exception {
		dir(TemplateDownloadTask.class, "templateDir");
		CloudStandIn.RECEIVED.clear();
		// 106 schedules a delayed template check and 107 cancels it. Six seconds of main-looper
		// time plus fifty more rounds give it every chance to run, yet CloudStandIn.RECEIVED must
		// hold no checkCPETemplate.
		RequestManager.getInstance().sendRequest(null, 106, null, callback);
		RequestManager.getInstance().sendRequest(null, 107, null, callback);
		idleFor(6);
		for (int i = 0; i < 50; i++) {
			idleFor(0);
		}
		assertFalse(CloudStandIn.RECEIVED.toString().contains("checkCPETemplate"));
		// Without a cancel, the delayed check fires. The loop runs until TemplateMatchHandler is
		// no longer active and a request has been recorded.
		RequestManager.getInstance().sendRequest(null, 106, null, callback);
		idleFor(6);
		for (int i = 0; i < 500 && (TemplateMatchHandler.active || CloudStandIn.RECEIVED.isEmpty()); i++) {
			idleFor(0);
		}
		assertTrue(CloudStandIn.RECEIVED.get(0).contains("checkCPETemplate"));
		assertFalse(TemplateMatchHandler.active);
	}

	@Test
	public void feedbackAndContentFilter() throws Exception {
		ArrayList<NameValuePair> items = new ArrayList<NameValuePair>();
		// Non-ASCII content must reach the cloud percent-encoded as UTF-8, so the body holds
		// content=%E6%89%AB.
		items.add(new BasicNameValuePair("content", "扫描很快"));
		CloudStandIn.RECEIVED.clear();
		send(108, items);
		// Feedback 108 answers with 109. With http.proxyPort moved to 9, it answers 110 instead,
		// and request 111 answers 113. The finally block restores the saved port.
		assertEquals(109, answers.get(0)[0]);
		assertTrue(CloudStandIn.RECEIVED.get(0).contains("content=%E6%89%AB"));
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "9");
		try {
			send(108, items);
			assertEquals(110, answers.get(0)[0]);
			send(111, null);
			assertEquals(113, answers.get(0)[0]);
		} finally {
			System.setProperty("http.proxyPort", port);
		}

		// On the restored port, 111 answers 112. Setting weblist.version to 0 turns it into 113,
		// and deleting weblist.xml turns it into 114.
		send(111, null);
		assertEquals(112, answers.get(0)[0]);
		cloud("weblist.version", "0");
		send(111, null);
		assertEquals(113, answers.get(0)[0]);
		new File(data, "weblist.xml").delete();
		send(111, null);
		assertEquals(114, answers.get(0)[0]);
	}

	@Test
	public void notificationBuilderKeepsProgressAutoCancelAndDefaultsAsAsked() {
		// Each setter must survive build(): indeterminate progress in the extras, neither the
		// auto-cancel nor the lights flag, and only the sound default.
		Notification n = new NotificationBuilder(NetAPP.getInstance()).setSmallIcon(android.R.drawable.stat_sys_download)
				.setProgress(0, 0, true).setAutoCancel(false).setDefaults(Notification.DEFAULT_SOUND).build();
		assertTrue(n.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
		assertEquals(0, n.flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS));
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
	}

	@Test
	public void multipartBodyWithFilePart() throws Exception {
		File file = File.createTempFile("log", ".txt");
		Files.write(file.toPath(), "abc".getBytes("UTF-8"));
		// Fixing the boundary to XyZ lets the whole body be compared as one string. The file part
		// carries its file name in Content-Disposition and the octet-stream type.
		MultipartEntity entity = new MultipartEntity("form-data", null, "XyZ", MultipartMode.BROWSER_COMPATIBLE);
		entity.addPart(new MultipartPart("log", new FileBody(file)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		entity.writeTo(out);
		assertEquals("--XyZ\r\nContent-Disposition: form-data; name=\"log\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\nabc\r\n--XyZ--\r\n", out.toString("UTF-8"));
		// The reported length must equal the bytes writeTo actually produced.
		assertEquals(out.size(), entity.getContentLength());
	}

	/** Sends one request and runs the main looper until its answer comes. */
	private TaskResult send(int code, ArrayList<NameValuePair> items) throws InterruptedException {
		answers.clear();
		RequestManager.getInstance().sendRequest(null, code, items, callback);
		// Runs up to 2000 rounds of at least 10 ms each. Answers arriving within the same round
		// all land in the list, so the size check also catches a request that answered twice.
		for (int i = 0; i < 2000 && answers.isEmpty(); i++) {
			idleFor(0);
		}
		assertEquals(1, answers.size());
		return (TaskResult) answers.get(0)[1];
	}

	/**
	 * Sleeps 10 ms so background threads can post, then runs the pending work of every other
	 * looper. Finally it advances the main looper's clock by the given seconds; 0 only runs what
	 * is already due.
	 */
	private static void idleFor(int seconds) throws InterruptedException {
		Thread.sleep(10);
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			// Loopers whose thread has ended are skipped.
			if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
				shadowOf(looper).idle();
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * store(OutputStream) escapes every character outside printable ASCII, so reading the file
	 * back as UTF-8 the next time still yields the same values.
	 */
	private void cloud(String key, String value) throws IOException {
		Properties p = new Properties();
		File file = new File(data, "cloud.properties");
		try (FileInputStream in = new FileInputStream(file)) {
			p.load(new java.io.InputStreamReader(in, "UTF-8"));
		}
		p.setProperty(key, value);
		try (FileOutputStream out = new FileOutputStream(file)) {
			p.store(out, null);
		}
	}

	private void template(String name) throws IOException {
		// The content is the file's own name, which keeps each template distinct.
		Files.write(new File(data, "templates/" + name).toPath(), name.getBytes("UTF-8"));
	}

	private static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) NetAPP.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// notification() asserts something was posted under the id, so a missing notification
		// fails here instead of on a later null dereference.
		Notification n = shadowOf(nm).getNotification(id);
		assertNotNull(n);
		return n;
	}

	/** The folder a download task class keeps in a static field (made at its first use). */
	private static File dir(Class<?> task, String field) throws Exception {
		// f.get(null) works only because the field is static. The String it holds is taken as a
		// path.
		java.lang.reflect.Field f = task.getDeclaredField(field);
		f.setAccessible(true);
		File dir = new File((String) f.get(null));
		dir.mkdirs();
		return dir;
	}

	/** The resource APK of this app that the build makes with aapt. */
	private static File resourceApk() throws IOException {
		Properties p = new Properties();
		// Robolectric's test config names the resource APK under android_resource_apk.
		p.load(CloudTest.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		return new File(p.getProperty("android_resource_apk"));
	}
}
