/*
 * Stand-in for the app's cloud: homenet-service.example (version check and APK, router template
 * check and template files, user feedback, content-filter list) and push.example (push message).
 * Answers from its data folder, stubs/data/cloud/ (system property stubs.cloud names another one):
 * cloud.properties, templates/ and weblist.xml. Not part of the app.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class CloudStandIn {
	/** Every request taken, as "path name=value&..." (feedback, push IMEI, checks), oldest first. */
	public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());

	private static final String BASE = "http://homenet-service.example/homenet/";
	private static final String GENERAL = "TL-ZTE-Common-Initialization";

	private CloudStandIn() {
	}

	public static File dataDir() {
		String dir = System.getProperty("stubs.cloud");
		return new File(dir != null ? dir : System.getProperty("stubs.dir", "stubs") + "/data/cloud");
	}

	public static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		RECEIVED.add(path + " " + body);
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		Properties data = new Properties();
		File props = new File(dataDir(), "cloud.properties");
		if (props.isFile()) {
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(props), StandardCharsets.UTF_8)) {
				data.load(in);
			}
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.endsWith("homenetVersion_checkVersion.action")) {
			version(ex, data, form.get("TerminalCurVer"));
		} else if (path.startsWith("/homenet/apk/")) {
			send(ex, apk(data), "application/vnd.android.package-archive");
		} else if (path.endsWith("homenetCPE_checkCPETemplate.action")) {
			template(ex, form);
		} else if (path.startsWith("/homenet/template/")) {
			send(ex, new File(new File(dataDir(), "templates"), name), "application/octet-stream");
		} else if (path.endsWith("homenetFeedback_UserFeedbackAction.action")) {
			json(ex, "{\"ReturnCode\":200}");
		} else if (path.endsWith("homenetFilter_checkContentFilterList.action")) {
			File list = new File(dataDir(), "weblist.xml");
			int have = parse(form.get("TerminalWebList"));
			if (!list.isFile()) {
				json(ex, "{\"ReturnCode\":400}");
			} else if (have >= parse(data.getProperty("weblist.version", "1"))) {
				json(ex, "{\"ReturnCode\":100}");
			} else {
				json(ex, "{\"ReturnCode\":200,\"WebListLink\":\"" + BASE + "weblist.xml\"}");
			}
		} else if (path.endsWith("/weblist.xml")) {
			send(ex, new File(dataDir(), "weblist.xml"), "text/xml");
		} else if (path.endsWith("homenetPushMessage_pushMessage.action")) {
			String message = data.getProperty("push.message");
			if (message == null || form.get("IMEI") == null || form.get("IMEI").isEmpty()) {
				json(ex, "{\"ReturnCode\":100}");
			} else {
				json(ex, "{\"ReturnCode\":200,\"PushMessage\":" + quote(message) + ",\"IntentModel\":"
						+ parse(data.getProperty("push.intentModel", "0")) + "}");
			}
		} else {
			ex.sendResponseHeaders(404, -1);
		}
	}

	/** 100: the app is current; 300: older than version.minimum (must update); 200: update offered. */
	private static void version(HttpExchange ex, Properties data, String have) throws IOException {
		String current = data.getProperty("version.current");
		if (current == null || have == null) {
			json(ex, "{\"ReturnCode\":500}");
			return;
		}
		int code = compare(have, current) >= 0 ? 100
				: compare(have, data.getProperty("version.minimum", "0")) < 0 ? 300 : 200;
		StringBuilder reply = new StringBuilder("{\"ReturnCode\":").append(code);
		if (apk(data).isFile()) {
			reply.append(",\"TermianlVerLink\":\"").append(BASE).append("apk/NetScanManager-").append(current).append(".apk\"");
		}
		reply.append(",\"VersionInfo\":").append(quote(data.getProperty("version.info", current))).append('}');
		json(ex, reply.toString());
	}

	private static File apk(Properties data) {
		String file = System.getProperty("stubs.apk", data.getProperty("apk.file", "target/netscanmanager.ap_"));
		File apk = new File(file);
		return apk.isAbsolute() || apk.isFile() ? apk : new File(dataDir(), file);
	}

	/**
	 * Newest template file for the router (general, or model and firmware with "-" as "_"):
	 * none: 300 (not supported); newer than the app's version: 200 with its link; else 100.
	 */
	private static void template(HttpExchange ex, Map<String, String> form) throws IOException {
		String prefix = "true".equals(form.get("general")) ? GENERAL
				: String.valueOf(form.get("model")).replace("-", "_") + "-" + String.valueOf(form.get("firmware")).replace("-", "_");
		String best = null;
		int bestVersion = -1;
		String[] files = new File(dataDir(), "templates").list();
		for (String file : files == null ? new String[0] : files) {
			int dot = file.lastIndexOf('.');
			if (file.startsWith(prefix + "-v") && dot > prefix.length() + 2) {
				int v = parse(file.substring(prefix.length() + 2, dot));
				if (v > bestVersion) {
					best = file;
					bestVersion = v;
				}
			}
		}
		if (best == null) {
			json(ex, "{\"ReturnCode\":300}");
		} else if (bestVersion > parse(form.get("version"))) {
			json(ex, "{\"ReturnCode\":200,\"CPETempLink\":\"" + BASE + "template/" + best + "\"}");
		} else {
			json(ex, "{\"ReturnCode\":100}");
		}
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = parse(i < x.length ? x[i] : "0") - parse(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\');
			}
			b.append(c);
		}
		return b.append('"').toString();
	}

	private static void json(HttpExchange ex, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void send(HttpExchange ex, File file, String type) throws IOException {
		if (!file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, file.length());
		try (OutputStream out = ex.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}
}
