/*
 * 站点服务器的替身 (stand-in for the site's server, not the site's code): JDK com.sun.net.httpserver and org.json only.
 * Serves the site's protocol (UrlHold's endpoints) under /app/<name> from stubs/site/data.json (folder: system property
 * site.dir, default stubs/site), the files under stubs/site at /app/... (img/*.png, update.apk) and the RSS pages
 * /Html5/b2b/app/rssitemlist{1,2,3}.html and rssdetail.html. Parameters come in the query string (GET or POST).
 * data.json: "menus" as sent; every other key a list of items, where {"template":{..},"count":N,"from":F,"step":S}
 * stands for N items with "{i}" = F+k*S, "{n}" = k+1 (a value of just "{i}"/"{n}" is a number), "{ago}" = the date
 * (list position / 3) days ago, "{hago}" = the time (list position) hours ago. "{d+N}"/"{h-N}" become the date N days /
 * time N hours from now in each answer. Keys starting with "_" are not sent: _m module, _t child menu, _c company,
 * _p product type, _s website order, _pics images in a set.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SiteServer implements HttpHandler {

	private final File dir = new File(System.getProperty("site.dir", "stubs/site"));
	private final Map<String, List<JSONObject>> data = new HashMap<>();
	private JSONArray menus;
	private HttpServer server;

	public static SiteServer start(int port) {
		try {
			SiteServer s = new SiteServer();
			s.load();
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.server.createContext("/", s);
			s.server.start();
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String root() {
		return "http://127.0.0.1:" + port() + "/app";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		System.out.println("site server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8973).root());
		Thread.currentThread().join();
	}

	private void load() throws Exception {
		JSONObject d = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), UTF_8));
		menus = d.getJSONArray("menus");
		for (Iterator<String> it = d.keys(); it.hasNext();) {
			String kind = it.next();
			if (kind.equals("menus")) continue;
			List<JSONObject> list = new ArrayList<>();
			JSONArray a = d.getJSONArray(kind);
			for (int e = 0; e < a.length(); e++) {
				JSONObject o = a.getJSONObject(e), t = o.optJSONObject("template");
				if (t == null) {
					list.add(o);
					continue;
				}
				for (int n = 1; n <= o.getInt("count"); n++) {
					long i = o.optLong("from", 1) + (n - 1) * o.optLong("step", 1);
					int p = list.size() + 1;
					JSONObject x = new JSONObject();
					for (Iterator<String> f = t.keys(); f.hasNext();) {
						String key = f.next();
						Object v = t.get(key);
						if ("{i}".equals(v)) v = i;
						else if ("{n}".equals(v)) v = n;
						else if (v instanceof String) v = ((String) v).replace("{i}", "" + i).replace("{n}", "" + n)
								.replace("{ago}", "{d-" + p / 3 + "}").replace("{hago}", "{h-" + p + "}");
						x.put(key, v);
					}
					list.add(x);
				}
			}
			data.put(kind, list);
		}
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
			String host = "http://" + ex.getRequestHeaders().getFirst("Host");
			Map<String, String> q = new HashMap<>();
			if (raw != null) for (String kv : raw.split("&")) {
				int e = kv.indexOf('=');
				if (e > 0) q.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/Html5/b2b/app/")) {
				String h = rss(name, q, host);
				send(ex, h == null ? 404 : 200, "text/html; charset=utf-8", h == null ? "not found".getBytes() : h.getBytes(UTF_8));
				return;
			}
			if (name.contains(".")) { // 静态文件; ImageLoader may append "&width=..&height=.." to the path
				File f = new File(dir, path.substring(5).replaceAll("&.*", ""));
				if (!path.startsWith("/app/") || !f.isFile()) send(ex, 404, "text/plain", "not found".getBytes());
				else send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f.toPath()));
				return;
			}
			Object r = api(name, q, host);
			if (r == null) send(ex, 404, "text/plain", "not found".getBytes());
			else send(ex, 200, "application/json; charset=utf-8", dates(r.toString()).getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private Object api(String name, Map<String, String> q, String host) throws Exception {
		switch (name) {
		case "mainMenu":
			return menus;
		case "shortNews":
			return page(filter("shortNews", q), q.get("id"), "newsId", q.get("count"), 20);
		case "moduleContent":
			return "1".equals(q.get("is_outside_link")) ? page(filter("website", q), q.get("sequence"), "_s", q.get("count"), 50)
					: page(filter("custom", q), q.get("sequence"), "index", q.get("count"), 50);
		case "productType": {
			JSONArray a = new JSONArray();
			String parent = q.getOrDefault("id", "0");
			for (JSONObject t : data.get("types")) if (t.optString("parent_id").equals(parent)) a.put(t);
			return a;
		}
		case "company":
		case "news":
		case "offer":
		case "expo":
			String kind = name.equals("company") ? "companies" : name.equals("news") ? "news" : name + "s";
			return page(filter(kind, q), q.get("id"), "s_id", q.get("count"), 20);
		case "companyProduct": {
			List<JSONObject> l = filter("products", q);
			JSONArray banner = new JSONArray();
			for (int k = 0; k < 3 && k < l.size() && first(q.get("id")); k++) banner.put(clean(l.get(k)));
			return new JSONObject().put("banner", banner).put("list", page(l, q.get("id"), "s_id", q.get("count"), 20));
		}
		case "imageSet":
			return page(filter("imageSets", q), q.get("sequence"), "sequence", q.get("count"), 6);
		case "imageSetDetail": {
			JSONArray a = new JSONArray();
			for (JSONObject o : data.get("imageSets")) if (o.optString("portalAtlasId").equals(q.get("id")))
				for (int k = 1; k <= o.getInt("_pics"); k++)
					a.put(new JSONObject().put("imgUrl", host + "/app/img/pic" + k + ".png").put("description", o.getString("imgName") + " 第" + k + "张"));
			return a;
		}
		case "search":
			return search(q);
		case "checkUpdate":
			return new JSONObject(data.get("update").get(0).toString()).put("url", host + "/app/" + data.get("update").get(0).getString("url"));
		case "msg": { // items newer than each last id; a last id below 0 (nothing browsed yet) gives the newest one
			String[][] types = {{"company", "companies", "company_id"}, {"news", "news", "news_id"}, {"supply", "offers", "offer_id"},
					{"product", "products", "product_id"}, {"exhibition", "expos", "expo_id"}};
			JSONArray a = new JSONArray();
			for (String[] t : types) {
				String v = q.get(t[2]);
				if (v == null || v.isEmpty()) continue;
				long last = Long.parseLong(v);
				JSONObject newest = null;
				for (JSONObject o : data.get(t[1])) {
					if (last >= 0 && o.getLong("s_id") > last) a.put(msg(t[0], o));
					if (newest == null || o.getLong("s_id") > newest.getLong("s_id")) newest = o;
				}
				if (last < 0) a.put(msg(t[0], newest));
			}
			return a;
		}
		}
		return null;
	}

	private JSONObject search(Map<String, String> q) throws Exception {
		int type = 0;
		for (int k = 0; k < menus.length(); k++)
			if (menus.getJSONObject(k).optString("s_id").equals(q.get("module_id"))) type = menus.getJSONObject(k).getInt("type_id");
		String kind = new String[] {"", "companies", "news", "offers", "products", "expos"}[type < 6 ? type : 0];
		String key = q.getOrDefault("key", ""), start = q.get("expo_start"), end = q.get("expo_end");
		Set<String> types = null;
		if ("1".equals(q.get("search_type"))) { // 按产品类别: the type and the types under it (data.json lists parents first)
			types = new HashSet<>(Collections.singleton(key));
			for (JSONObject t : data.get("types")) if (types.contains(t.optString("parent_id"))) types.add(t.optString("s_id"));
		}
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject o : kind.isEmpty() ? new ArrayList<JSONObject>() : filter(kind, q)) {
			if (types != null ? !types.contains(o.optString("_p"))
					: !(o.optString("companyName") + o.optString("title") + o.optString("name")).contains(key)) continue;
			if (start != null && !start.isEmpty() && o.has("endTime") && dates(o.getString("endTime")).compareTo(start) < 0) continue;
			if (end != null && !end.isEmpty() && o.has("startTime") && dates(o.getString("startTime")).substring(0, 10).compareTo(end) > 0) continue;
			hits.add(o);
		}
		int count = num(q.get("count"), 20), from = (Math.max(num(q.get("page"), 1), 1) - 1) * count; // page从1开始
		JSONArray a = new JSONArray();
		for (int k = from; k < hits.size() && k < from + count; k++) a.put(clean(hits.get(k)));
		return new JSONObject().put("total", hits.size()).put("list", a);
	}

	private String rss(String name, Map<String, String> q, String host) {
		String detail = host + "/Html5/b2b/app/rssdetail.html?id=";
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>订阅</title></head><body>");
		if (name.equals("rssdetail.html")) {
			for (JSONObject o : data.get("rss")) if (o.optString("id").equals(q.get("id")))
				h.append("<h2>").append(o.optString("title")).append("</h2><p>").append(o.optString("content")).append("</p>");
		} else if (name.matches("rssitemlist[123]\\.html")) {
			int t = name.charAt(11) - '1';
			String[] item = {"<li><a href=\"%s%s\">%s</a></li>", "<div><a href=\"%s%s\"><b>%s</b></a><p>%s</p></div>",
					"<tr><td><a href=\"%s%s\">%s</a></td><td>%s</td></tr>"};
			h.append(new String[] {"<ul>", "<div>", "<table>"}[t]);
			for (JSONObject o : filter("rss", q))
				h.append(String.format(item[t], detail, o.optString("id"), o.optString("title"), o.optString("content")));
			h.append(new String[] {"</ul>", "</div>", "</table>"}[t]);
		} else {
			return null;
		}
		return h.append("</body></html>").toString();
	}

	/** The items of a kind matching module_id, type_id (child menu) and company_id; -1 or absent = all. */
	private List<JSONObject> filter(String kind, Map<String, String> q) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : data.get(kind))
			if (match(o, "_m", q.get("module_id")) && match(o, "_t", q.get("type_id")) && match(o, "_c", q.get("company_id"))) out.add(o);
		return out;
	}

	private static boolean match(JSONObject o, String key, String v) {
		return v == null || v.isEmpty() || v.equals("-1") || !o.has(key) || o.optString(key).equals(v);
	}

	private static boolean first(String after) {
		return after == null || after.isEmpty() || after.equals("0") || after.equals("-1");
	}

	/** count items after the one whose key equals after (0, -1 or absent: from the start). */
	private static JSONArray page(List<JSONObject> l, String after, String key, String count, int def) throws Exception {
		int from = 0;
		if (!first(after)) {
			from = l.size();
			for (int k = 0; k < l.size(); k++) if (l.get(k).optString(key).equals(after)) from = k + 1;
		}
		JSONArray a = new JSONArray();
		for (int k = from, c = num(count, def); k < l.size() && k < from + c; k++) a.put(clean(l.get(k)));
		return a;
	}

	private static int num(String s, int def) {
		return s == null || s.isEmpty() ? def : Integer.parseInt(s);
	}

	private static JSONObject clean(JSONObject o) throws Exception {
		JSONObject c = new JSONObject();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.startsWith("_")) c.put(k, o.get(k));
		}
		return c;
	}

	private static JSONObject msg(String type, JSONObject o) throws Exception {
		return new JSONObject().put("type", type).put("id", o.getLong("s_id"))
				.put("title", o.optString("title", o.optString("companyName", o.optString("name"))));
	}

	private static String dates(String s) {
		Matcher m = Pattern.compile("\\{([dh])([+-]\\d+)\\}").matcher(s);
		StringBuffer b = new StringBuffer();
		while (m.find()) {
			int n = Integer.parseInt(m.group(2));
			m.appendReplacement(b, m.group(1).equals("d") ? LocalDate.now().plusDays(n).toString()
					: LocalDateTime.now().plusHours(n).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		}
		return m.appendTail(b).toString();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
