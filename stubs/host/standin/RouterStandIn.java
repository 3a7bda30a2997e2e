/*
 * Stand-in for the router at the gateway. ZTE mode (default): the XML-RPC service at
 * /getpage.lua?pid=1005&&nextpage=rpc.lua with getinst, setinst (instance "" creates one),
 * querylist, delinst, setmultobjinst, login (bare int: 0 ok, -842 bad user or password) and
 * dev_action, over an object store seeded from stubs/data/router-zte.txt (or the file named by the
 * system property router.data). Writes before a login answer 9702; a missing instance -131;
 * restart logs out and keeps the store. A write to OBJ_WANDETECT_RE_ID runs the WAN detection.
 * With router.mode=template every request goes to TemplateRouterStandIn instead. Not part of the
 * app.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class RouterStandIn {
	/** The objects that hold WAN connections, with the WANCType querylist gives them, in its order. */
	private static final String[][] WAN_KINDS = {{"OBJ_ETHWANCPPP_ID", "pppoe"}, {"OBJ_ETHWANCIP_ID", "dhcp/static"}};
	/** Object name -> instance ID -> field -> value. */
	private static Map<String, Map<String, Map<String, String>>> store;
	/** Object name -> prefix of the instances setinst creates. */
	private static Map<String, String> prefixes;
	/** Object name -> the fields a router gives each instance that setinst creates. */
	private static Map<String, Map<String, String>> defaults;
	private static boolean loggedIn;

	private RouterStandIn() {
	}

	/** (Re)reads the data file: the router's state as a run starts, logged out. */
	public static synchronized void load() throws IOException {
		store = new LinkedHashMap<>();
		prefixes = new LinkedHashMap<>();
		defaults = new LinkedHashMap<>();
		loggedIn = false;
		String path = System.getProperty("router.data", System.getProperty("stubs.dir", "stubs") + "/data/router-zte.txt");
		Map<String, String> section = null;
		for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.equals("[new]")) {
				section = prefixes;
			} else if (line.startsWith("[")) {
				String[] head = line.substring(1, line.length() - 1).trim().split("\\s+");
				section = new LinkedHashMap<>();
				(head[0].equals("new") ? defaults : objects(head[0])).put(head[1], section);
			} else {
				int eq = line.indexOf('=');
				section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
	}

	/** A field as the router holds it now, or null. */
	public static synchronized String get(String obj, String inst, String field) {
		Map<String, String> fields = objects(obj).get(inst);
		return fields == null ? null : fields.get(field);
	}

	public static void handle(HttpExchange ex) throws IOException {
		if ("template".equals(System.getProperty("router.mode"))) {
			TemplateRouterStandIn.handle(ex);
			return;
		}
		if (!ex.getRequestMethod().equals("POST") || !ex.getRequestURI().getPath().equals("/getpage.lua")) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\"?><methodResponse>");
		try {
			Element call = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			List<Object> params = new ArrayList<>();
			for (Element param : children(child(call, "params"))) {
				params.add(value(child(param, "value")));
			}
			Object answer = call(child(call, "methodName").getTextContent().trim(), params);
			out.append("<params><param>");
			write(answer, out);
			out.append("</param></params>");
		} catch (Exception e) {
			Map<String, Object> fault = new LinkedHashMap<>();
			fault.put("faultCode", 1);
			fault.put("faultString", String.valueOf(e));
			out.append("<fault>");
			write(fault, out);
			out.append("</fault>");
		}
		byte[] body = out.append("</methodResponse>").toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}

	@SuppressWarnings("unchecked")
	private static synchronized Object call(String method, List<Object> p) throws IOException {
		if (store == null) {
			load();
		}
		if (method.equals("login")) {
			Map<String, Object> user = (Map<String, Object>) p.get(1);
			loggedIn = false;
			for (Map<String, String> account : objects("OBJ_USERINFO_ID").values()) {
				loggedIn |= account.get("Username").equals(user.get("Username")) && account.get("Password").equals(user.get("Password"));
			}
			return loggedIn ? 0 : -842;
		}
		if (method.equals("getinst")) {
			Map<String, String> fields = objects((String) p.get(0)).get((String) p.get(1));
			if (fields == null) {
				return error(-131, "Can't find data!");
			}
			Map<String, Object> answer = error(0, "SUCC");
			answer.putAll(fields);
			return answer;
		}
		if (method.equals("querylist")) {
			return query((String) p.get(0), (String) p.get(1), p.size() > 2 ? (Map<String, Object>) p.get(2) : new LinkedHashMap<>());
		}
		if (!loggedIn) {
			return error(9702, "Please login first!");
		}
		switch (method) {
			case "setinst": {
				String obj = (String) p.get(0);
				String inst = (String) p.get(1);
				if (inst.isEmpty()) {
					if (prefixes.get(obj) == null) {
						return error(-131, "Can't create " + obj);
					}
					int n = 1;
					while (objects(obj).containsKey(prefixes.get(obj) + n)) {
						n++;
					}
					inst = prefixes.get(obj) + n;
					objects(obj).put(inst, new LinkedHashMap<>(defaults.getOrDefault(obj, Map.of())));
				} else if (objects(obj).get(inst) == null) {
					return error(-131, "Can't find data!");
				}
				set(objects(obj).get(inst), (Map<String, Object>) p.get(2));
				if (obj.equals("OBJ_WANDETECT_RE_ID")) {
					detectWan(objects(obj).get(inst));
				}
				return error(0, "SUCC");
			}
			case "setmultobjinst": {
				List<Object> sets = (List<Object>) p.get(0);
				for (Object o : sets) {
					Map<String, Object> s = (Map<String, Object>) o;
					if (objects((String) s.get("rpc_obj")).get((String) s.get("rpc_inst")) == null) {
						return error(-131, "Can't find data!");
					}
				}
				for (Object o : sets) {
					Map<String, Object> s = new LinkedHashMap<>((Map<String, Object>) o);
					Map<String, String> fields = objects((String) s.remove("rpc_obj")).get((String) s.remove("rpc_inst"));
					set(fields, s);
				}
				return error(0, "SUCC");
			}
			case "delinst":
				return objects((String) p.get(0)).remove((String) p.get(1)) == null ? error(-131, "Can't find data!") : error(0, "SUCC");
			case "dev_action":
				if (!"cmd_devrestart".equals(((Map<String, Object>) p.get(0)).get("CmdId"))) {
					return error(-1, "Unknown command");
				}
				loggedIn = false;
				return error(0, "SUCC");
			default:
				throw new IllegalArgumentException("No such method: " + method);
		}
	}

	/** Count, then the instance IDs "1".."Count" under parent whose fields match the filter. */
	private static Map<String, Object> query(String obj, String parent, Map<String, Object> filter) {
		Map<String, Object> answer = error(0, "SUCC");
		int count = 0;
		if (obj.equals("OBJ_ETHWANC_ID")) {
			for (String[] kind : WAN_KINDS) {
				for (Map.Entry<String, Map<String, String>> e : objects(kind[0]).entrySet()) {
					if (e.getKey().startsWith(parent + ".")) {
						Map<String, Object> conn = new LinkedHashMap<>();
						conn.put("WANCName", e.getValue().getOrDefault("WANCName", ""));
						conn.put("InstName", e.getKey());
						conn.put("WANCType", kind[1]);
						answer.put(String.valueOf(++count), conn);
					}
				}
			}
		} else {
			for (Map.Entry<String, Map<String, String>> e : objects(obj).entrySet()) {
				boolean match = e.getKey().startsWith(parent + ".");
				for (Map.Entry<String, Object> f : filter.entrySet()) {
					match &= String.valueOf(f.getValue()).equals(e.getValue().get(f.getKey()));
				}
				if (match) {
					answer.put(String.valueOf(++count), e.getKey());
				}
			}
		}
		answer.put("Count", count);
		return answer;
	}

	/**
	 * WanType and WanStatus of the first connection named WRT, in querylist order (PPPoE first):
	 * PPPoE or its Addressingtype, and 1 when its ConnStatus is Connected. None and 0 without one.
	 */
	private static void detectWan(Map<String, String> result) {
		result.put("WanType", "None");
		result.put("WanStatus", "0");
		for (String[] kind : WAN_KINDS) {
			for (Map<String, String> conn : objects(kind[0]).values()) {
				if ("WRT".equals(conn.get("WANCName"))) {
					result.put("WanType", kind[1].equals("pppoe") ? "PPPoE" : conn.get("Addressingtype"));
					result.put("WanStatus", "Connected".equals(conn.get("ConnStatus")) ? "1" : "0");
					return;
				}
			}
		}
	}

	private static void set(Map<String, String> fields, Map<String, Object> values) {
		for (Map.Entry<String, Object> v : values.entrySet()) {
			fields.put(v.getKey(), String.valueOf(v.getValue()));
		}
	}

	private static Map<String, Map<String, String>> objects(String obj) {
		return store.computeIfAbsent(obj, k -> new LinkedHashMap<>());
	}

	private static Map<String, Object> error(int id, String text) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("IF_ERRORID", id);
		answer.put("IF_ERRORSTR", text);
		return answer;
	}

	/**
	 * Of the XML-RPC value types, only int and i4 become Integer, struct becomes a Map and array
	 * becomes a List. A boolean, double, dateTime.iso8601 or base64 value comes back as its
	 * element's text in a String, not as a typed value as XML-RPC defines them. An untyped value
	 * keeps its text, as in XML-RPC, where that default is a string.
	 */
	private static Object value(Element v) {
		List<Element> typed = children(v);
		if (typed.isEmpty()) {
			return v.getTextContent();
		}
		Element t = typed.get(0);
		switch (t.getTagName()) {
			case "int":
			case "i4":
				return Integer.valueOf(t.getTextContent().trim());
			case "struct": {
				Map<String, Object> map = new LinkedHashMap<>();
				for (Element m : children(t)) {
					map.put(child(m, "name").getTextContent(), value(child(m, "value")));
				}
				return map;
			}
			case "array": {
				List<Object> list = new ArrayList<>();
				for (Element e : children(child(t, "data"))) {
					list.add(value(e));
				}
				return list;
			}
			default:
				return t.getTextContent();
		}
	}

	@SuppressWarnings("unchecked")
	private static void write(Object o, StringBuilder out) {
		out.append("<value>");
		if (o instanceof Integer) {
			out.append("<int>").append(o).append("</int>");
		} else if (o instanceof Map) {
			out.append("<struct>");
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				out.append("<member><name>").append(escape(e.getKey())).append("</name>");
				write(e.getValue(), out);
				out.append("</member>");
			}
			out.append("</struct>");
		} else {
			out.append("<string>").append(escape(String.valueOf(o))).append("</string>");
		}
		out.append("</value>");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Element child(Element parent, String tag) {
		return (Element) parent.getElementsByTagName(tag).item(0);
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
