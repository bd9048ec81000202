// Stand-in for the app's web back end (http://<host>/android/*.php, /data/, /game/, /download/): a small
// working replacement kept in memory, reached through the JVM's http.proxyHost/http.proxyPort.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackEnd {

	public interface Api {
		/** Returns a JSONObject, JSONArray, String or byte[] (sent as it is). */
		Object handle(Req r) throws Exception;
	}

	public static class Req {
		public String path;
		public final Map<String, String> p = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		public String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		public int getInt(String k, int def) {
			try {
				return Integer.parseInt(get(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private final HttpServer server;
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, byte[]> blobs = new HashMap<String, byte[]>();
	private int nextId = 1;
	public final JSONObject data;

	public static void main(String[] args) throws Exception {
		BackEnd b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("back end listening on 127.0.0.1:" + b.port());
	}

	/** Starts on the given port (0: a free one). */
	public static BackEnd start(int port) throws Exception {
		return new BackEnd(port);
	}

	private BackEnd(int port) throws Exception {
		InputStream in = BackEnd.class.getResourceAsStream("/data.json");
		data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		Account.register(this);
		Personal.register(this);
		Company.register(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void route(String path, Api api) {
		routes.put(path, api);
	}

	// ---- store ----

	public synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, String>>();
			tables.put(name, t);
		}
		return t;
	}

	/** Adds the row with a fresh "id" (unless it has one) and "addtime" (unix seconds). */
	public synchronized Map<String, String> insert(String table, Map<String, String> row) {
		Map<String, String> r = new LinkedHashMap<String, String>(row);
		if (!r.containsKey("id")) r.put("id", String.valueOf(nextId++));
		if (!r.containsKey("addtime")) r.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		table(table).add(r);
		return r;
	}

	public synchronized List<Map<String, String>> rows(String table, Predicate<Map<String, String>> where) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : table(table)) if (where.test(r)) out.add(r);
		return out;
	}

	public synchronized Map<String, String> find(String table, String key, String value) {
		for (Map<String, String> r : table(table)) if (value.equals(r.get(key))) return r;
		return null;
	}

	/** The logged-in member of username (user name or mobile) and userpwd, or null. */
	public synchronized Map<String, String> member(Req r) {
		String name = r.get("username"), pwd = r.get("userpwd");
		for (Map<String, String> m : table("members"))
			if ((name.equals(m.get("username")) || name.equals(m.get("mobile"))) && pwd.equals(m.get("password")))
				return m;
		return null;
	}

	/** The page that r asks for: {@code start} counts pages from 0, {@code row} rows each (rows when not given). */
	public static <T> List<T> page(List<T> all, Req r, int rows) {
		int row = r.getInt("row", rows);
		if (row <= 0) row = 10;
		int from = Math.max(r.getInt("start", 0), 0) * row;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + row)));
	}

	/** Stores an uploaded file and returns the path it is served at (under /data/upload/). */
	public synchronized String saveFile(String name, byte[] bytes) {
		String path = "/data/upload/" + (nextId++) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		blobs.put(path, bytes);
		return path;
	}

	public static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Unix seconds of a time given as seconds or as "yyyy-MM-dd[ HH:mm:ss]" (0 if neither). */
	public static long secs(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime() / 1000;
			} catch (Exception f) {
				return 0;
			}
		}
	}

	public static String date(String s) {
		return s != null && s.matches("\\d{9,}") ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(s) * 1000)) : s == null ? "" : s;
	}
	public static JSONObject ok(String msg) throws Exception {
		return new JSONObject().put("result", "1").put("errormsg", msg);
	}

	public static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("result", "0").put("errormsg", msg);
	}

	/** A row as a JSON object, "" for each of the given keys that it lacks. */
	public static JSONObject json(Map<String, String> row, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, "");
		if (row != null) for (Map.Entry<String, String> e : row.entrySet()) o.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
		return o;
	}

	public static JSONArray array(List<Map<String, String>> rows, String... keys) throws Exception {
		JSONArray a = new JSONArray();
		for (Map<String, String> r : rows) a.put(json(r, keys));
		return a;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) {
		try {
			Req r = new Req();
			r.path = ex.getRequestURI().getPath();
			parse(ex.getRequestURI().getRawQuery(), r);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
			else if (body.length > 0) parse(new String(body, StandardCharsets.UTF_8), r);
			Object reply;
			byte[] blob;
			synchronized (this) {
				blob = blobs.get(r.path);
			}
			Api api = routes.get(r.path);
			if (blob != null) reply = blob;
			else if (api != null) reply = api.handle(r);
			else reply = resource(r.path);
			if (reply == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "text/html; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** Files shipped beside data.json (images, pages) by the last part of the path, or null. */
	private byte[] resource(String path) throws Exception {
		InputStream in = BackEnd.class.getResourceAsStream("/files/" + path.substring(path.lastIndexOf('/') + 1));
		return in == null ? null : readAll(in);
	}

	private static void parse(String q, Req r) throws Exception {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			if (k.isEmpty()) continue;
			r.p.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static void multipart(byte[] body, String boundary, Req r) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : s.split("--" + boundary.replace("\"", ""))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h);
			String value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
			String name = attr(head, "name");
			if (name == null) continue;
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (attr(head, "filename") != null) {
				r.files.put(name, bytes);
				r.p.put(name, attr(head, "filename"));
			} else r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
		}
	}

	private static String attr(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) i = head.indexOf(";" + name + "=\"");
		if (i < 0) return null;
		int from = i + name.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
