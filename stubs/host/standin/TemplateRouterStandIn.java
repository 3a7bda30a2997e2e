/*
 * Stand-in for a template router (router.mode=template): the web pages that the model template
 * stubs/data/cloud/templates/HN_300-*.xml reads, over a state seeded from
 * stubs/data/router-template.txt (or the file named by the system property router.template.data),
 * answered at the router's address only: model and software version on the front page, login with
 * the admin account (a session cookie), the device list, the Wi-Fi settings, the blocked list with
 * its MAC filter switch, block and unblock. Every page answers errCode: "0", or the router's word
 * for what went wrong. Not part of the app.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class TemplateRouterStandIn {
	private static Map<String, String> settings;
	/** Connected devices, MAC (AA-BB-..) to IP. */
	private static final Map<String, String> devices = new LinkedHashMap<>();
	private static final List<String> blocked = new ArrayList<>();
	private static boolean filterOn;
	private static final HashSet<String> sessions = new HashSet<>();

	private TemplateRouterStandIn() {
	}

	/** (Re)reads the data file: the router's state as a run starts. */
	public static synchronized void load() throws IOException {
		settings = new HashMap<>();
		devices.clear();
		blocked.clear();
		sessions.clear();
		String path = System.getProperty("router.template.data", System.getProperty("stubs.dir", "stubs") + "/data/router-template.txt");
		for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] kv = line.split("\\s+", 2);
			if (kv[0].equals("device")) {
				String[] d = kv[1].split("\\s+");
				devices.put(d[0].toUpperCase(), d[1]);
			} else if (kv[0].equals("blocked")) {
				blocked.add(kv[1].toUpperCase());
			} else {
				settings.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		filterOn = !blocked.isEmpty();
	}

	/** The blocked MACs (AA-BB-..) as the router holds them now. */
	public static synchronized List<String> blocked() {
		return new ArrayList<>(blocked);
	}

	public static synchronized void handle(HttpExchange ex) throws IOException {
		if (settings == null) {
			load();
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null || !host.replaceFirst(":\\d+$", "").equals(settings.get("address"))) {
			return; // no router at that address: the connection closes unanswered
		}
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = form(ex);
		String page;
		if (path.equals("/")) {
			page = "<html><head><title>" + settings.get("model") + "</title></head><body>\n<script>\nvar modelName=\""
					+ settings.get("model") + "\";\nvar softVersion=\"" + settings.get("version")
					+ "\";\n</script>\n<form method=\"post\" action=\"/login.cgi\"></form></body></html>";
		} else if (path.equals("/login.cgi")) {
			if (settings.get("user").equals(form.get("username")) && settings.get("password").equals(form.get("password"))) {
				String sid = UUID.randomUUID().toString();
				sessions.add(sid);
				ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
				page = status("0");
			} else {
				page = status("bad_password");
			}
		} else if (!loggedIn(ex)) {
			page = path.startsWith("/userRpm/") ? status("no_session") : null;
		} else if (path.equals("/userRpm/hosts.htm")) {
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, String> d : devices.entrySet()) {
				list.append(list.length() == 0 ? "" : ",\n").append('"').append(d.getKey()).append("\",\"").append(d.getValue()).append('"');
			}
			page = status("0") + "var hostList=new Array(\n" + list + ");\n";
		} else if (path.equals("/userRpm/wlan.htm")) {
			page = status("0") + "var wlanPara=new Array(\"" + settings.get("ssid") + "\",\"" + settings.get("security") + "\",\""
					+ settings.get("psk") + "\");\n";
		} else if (path.equals("/userRpm/blocked.htm")) {
			StringBuilder list = new StringBuilder();
			for (String mac : blocked) {
				list.append(list.length() == 0 ? "" : ",").append('"').append(mac).append('"');
			}
			page = status("0") + "var filterOn=\"" + (filterOn ? 1 : 0) + "\";\nvar blockList=new Array(" + list + ");\n";
		} else if (path.equals("/userRpm/block.cgi")) {
			String mac = form.getOrDefault("mac", "").toUpperCase();
			if (!blocked.contains(mac)) {
				blocked.add(mac);
			}
			filterOn = true;
			page = status("0");
		} else if (path.equals("/userRpm/unblock.cgi")) {
			String mac = form.getOrDefault("mac", "").toUpperCase();
			if (!blocked.contains(mac)) {
				page = status("not_found");
			} else if (filterOn && blocked.size() == 1) {
				// like many routers, an enabled MAC filter may not be left empty
				page = status("last_entry");
			} else {
				blocked.remove(mac);
				page = status("0");
			}
		} else if (path.equals("/userRpm/filter.cgi")) {
			filterOn = "1".equals(form.get("enable"));
			if (!filterOn) {
				blocked.clear();
			}
			page = status("0");
		} else {
			page = null;
		}
		byte[] body = (page == null ? "<html><body>404 Not Found</body></html>" : page).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(page == null ? 404 : 200, body.length);
		ex.getResponseBody().write(body);
	}

	private static String status(String word) {
		return "<script>\nvar errCode=\"" + word + "\";\n";
	}

	private static boolean loggedIn(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		return cookie != null && cookie.startsWith("SID=") && sessions.contains(cookie.substring(4).split(";")[0]);
	}

	/** The query and form-body parameters. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		String query = ex.getRequestURI().getRawQuery();
		String text = buf.toString(StandardCharsets.UTF_8) + (query == null ? "" : "&" + query);
		Map<String, String> form = new HashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
