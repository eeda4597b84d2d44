package com.daltalin.quickpai.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * A STAND-IN of the app's server, for the tests and the start; it is not part of the app.
 * <p>
 * The app talks to one backend under many host names (stubs/hosts maps them all to 127.0.0.1,
 * read by the JVM through -Djdk.net.hosts.file) and to a few third-party sites (m.taobao.com,
 * shopsavvy). This one HTTP server (JDK com.sun.net.httpserver) listens on 127.0.0.1 port 80
 * (system property quickpai.stub.port) and answers every path that the code calls, whatever host
 * the request came on, with the method, body and reply shape that its caller sends and reads
 * (the JSON of the share.dataobject beans, form fields, the upgrade text, XML and JSON for
 * shopsavvy). Answers are computed from the request and from stubs/data.json (system property
 * quickpai.stub.data, else ${basedir}/stubs/data.json, else ./stubs/data.json); what the app
 * posts (favourites, plans, comments, shared prices, edited products, feedback, statistics, user
 * data, click logs, scans) is kept in memory and comes back on the matching read. Pictures are
 * placeholder PNGs drawn here (one solid shape), or the bytes the app uploaded. The activation
 * check getVerify.do is a licence check: this stand-in always refuses it.
 * <p>
 * start() is idempotent (tests call it in-process; main() is the start command); stop() ends it,
 * and the next start() begins again from the data file.
 */
public final class StubServer {

	private static final Gson GSON = new Gson();
	private static final long DAY = 24L * 3600 * 1000;

	private static HttpServer server;
	private static ExecutorService pool;

	// ---- state (guarded by the class lock; reset on each start) ----
	private static JsonObject data;
	private static String picBase;
	private static final List<JsonObject> products = new ArrayList<JsonObject>();
	private static final Map<Integer, JsonObject> shops = new LinkedHashMap<Integer, JsonObject>();
	private static final Map<Integer, JsonObject> brands = new LinkedHashMap<Integer, JsonObject>();
	private static final Map<Integer, JsonObject> users = new LinkedHashMap<Integer, JsonObject>();
	private static final Map<Integer, JsonArray> comments = new HashMap<Integer, JsonArray>();
	private static final Map<Integer, JsonArray> shares = new HashMap<Integer, JsonArray>();
	private static final Map<Integer, Set<String>> wants = new HashMap<Integer, Set<String>>();
	private static final Map<Integer, Set<String>> overs = new HashMap<Integer, Set<String>>();
	private static final Map<Integer, Long> lastScan = new HashMap<Integer, Long>();
	private static final Map<Integer, String> scanArea = new HashMap<Integer, String>();
	private static final List<JsonObject> favourites = new ArrayList<JsonObject>();
	private static final List<JsonObject> favItems = new ArrayList<JsonObject>();
	private static final List<JsonObject> plans = new ArrayList<JsonObject>();
	private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private static final Map<String, List<JsonObject>> logs = new HashMap<String, List<JsonObject>>();
	private static int nextId;
	private static int recentCursor;
	private static long lastStamp;

	private StubServer() {
	}

	/** Starts the server once; later calls do nothing while it runs. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			load();
			int port = Integer.getInteger("quickpai.stub.port", 80);
			final HttpServer s = HttpServer.create(
					new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")), port), 50);
			pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(pool);
			s.createContext("/", StubServer::handle);
			// started from a daemon thread, so the dispatcher is a daemon too and never keeps a
			// test JVM alive
			Thread starter = new Thread(s::start, "stub-server-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (BindException e) {
			// another copy (e.g. from another class loader of the same JVM) already listens
			if (pool != null) {
				pool.shutdownNow();
				pool = null;
			}
		} catch (Exception e) {
			throw new IllegalStateException("stub server: " + e, e);
		}
	}

	/** Stops the server; what was posted to it is forgotten at the next start. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			pool.shutdownNow();
			pool = null;
		}
	}

	/** The start command: runs the server until the JVM is ended. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server on " + System.getProperty("stub.address", "127.0.0.1") + ":" + Integer.getInteger("quickpai.stub.port", 80));
		new CountDownLatch(1).await();
	}

	// ------------------------------------------------------------------ data

	private static File dataFile() {
		String p = System.getProperty("quickpai.stub.data");
		if (p != null) {
			return new File(p);
		}
		File f = new File(System.getProperty("basedir", "."), "stubs/data.json");
		return f.exists() ? f : new File("stubs/data.json");
	}

	private static void load() throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile().toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		picBase = str(data, "picBase");
		long now = System.currentTimeMillis();
		products.clear(); shops.clear(); brands.clear(); users.clear(); comments.clear();
		shares.clear(); wants.clear(); overs.clear(); lastScan.clear(); scanArea.clear();
		favourites.clear(); favItems.clear(); plans.clear(); uploads.clear(); logs.clear();
		nextId = 1001;
		recentCursor = 0;
		lastStamp = 0;
		for (JsonElement e : data.getAsJsonArray("shops")) {
			shops.put(num(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("brands")) {
			brands.put(num(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			u.addProperty("pic", picBase + "/pic/user/" + num(u, "id") + ".png");
			users.put(num(u, "id"), u);
		}
		for (JsonElement e : data.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			int id = num(p, "id");
			products.add(p);
			lastScan.put(id, now - 1000L * (long) dbl(p, "scannedSecondsAgo"));
			JsonArray cl = new JsonArray();
			for (JsonElement c : p.getAsJsonArray("comments")) {
				JsonObject in = c.getAsJsonObject();
				JsonObject u = users.get(num(in, "uid"));
				JsonObject cb = new JsonObject();
				cb.addProperty("uid", num(in, "uid"));
				cb.addProperty("uname", u == null ? null : str(u, "name"));
				cb.addProperty("upic", u == null ? null : str(u, "pic"));
				cb.addProperty("star", num(in, "star"));
				cb.addProperty("time", now - (long) (dbl(in, "daysAgo") * DAY));
				cb.addProperty("comment", str(in, "comment"));
				cb.addProperty("gid", id);
				cl.add(cb);
			}
			comments.put(id, cl);
			JsonArray sl = new JsonArray();
			for (JsonElement c : p.getAsJsonArray("shares")) {
				JsonObject in = c.getAsJsonObject();
				JsonObject u = users.get(num(in, "userid"));
				JsonObject sb = new JsonObject();
				sb.addProperty("goodsid", id);
				sb.addProperty("gname", str(p, "productName"));
				sb.addProperty("market", str(in, "market"));
				sb.addProperty("price", dbl(in, "price"));
				sb.addProperty("userid", num(in, "userid"));
				sb.addProperty("uname", u == null ? null : str(u, "name"));
				sb.addProperty("ulogo", u == null ? null : str(u, "pic"));
				sb.addProperty("latitude", dbl(in, "lat"));
				sb.addProperty("longitude", dbl(in, "lon"));
				sb.addProperty("edittime", now - (long) (dbl(in, "daysAgo") * DAY));
				sl.add(sb);
			}
			shares.put(id, sl);
		}
	}

	// ------------------------------------------------------------------ HTTP

	private static final class Req {
		String method;
		String path;
		String host;
		String body;
		String remote;
		Map<String, String> query = new HashMap<String, String>();
		Map<String, String> form = new HashMap<String, String>();
		JsonObject json;

		String param(String k) {
			String v = form.get(k);
			return v != null ? v : query.get(k);
		}
	}

	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath();
			r.host = ex.getRequestHeaders().getFirst("Host");
			r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
			r.query = parseForm(ex.getRequestURI().getRawQuery());
			InputStream in = ex.getRequestBody();
			r.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			String b = r.body.trim();
			if (b.startsWith("{")) {
				try {
					r.json = JsonParser.parseString(b).getAsJsonObject();
				} catch (RuntimeException e) {
					r.json = null;
				}
			} else if (b.contains("=")) {
				r.form = parseForm(b);
			}
			synchronized (StubServer.class) {
				reply = route(r);
			}
		} catch (Exception e) {
			reply = text(500, "stub server error: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			try {
				m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				m.put(k, v);
			}
		}
		return m;
	}

	private static Reply route(Req r) throws IOException {
		String p = r.path;
		switch (p) {
		case "/scanForBaseinfo_1102.do":
		case "/scanForBaseinfo_Android_1129.do":
		case "/scan.do":
			return json(productReply(r));
		case "/scanForOnLineinfo.do":
			return json(onlineReply(r));
		case "/scanForOffLineinfo.do":
			return json(offlineReply(r));
		case "/index.do":
			return json(indexReply(r));
		case "/solrSearch.do":
			return json(searchReply(r));
		case "/checkArea.do":
			return text(200, String.valueOf(areaOf(parse(r.param("lat")), parse(r.param("lon"))) == null ? 0 : 1));
		case "/want.do":
		case "/over.do":
			return text(200, String.valueOf(commit(r, p.equals("/want.do") ? wants : overs)));
		case "/comment/create.do":
			return json(commentCreate(r));
		case "/comment/get.do":
			return json(listBean(commentList(lookup(r)), 0, 0));
		case "/edit.do":
			return json(shareCreate(r));
		case "/share.do":
			return json(shareListReply(r));
		case "/editproduct.do":
			return text(200, String.valueOf(editProduct(r)));
		case "/security/list.do":
			return json(securityReply(r));
		case "/offer/list.do":
			return json(couponReply(r));
		case "/favourite/get.do":
			return json(favouriteGet(r));
		case "/favourite/create.do":
			return json(favouriteCreate(r));
		case "/favourite/create_item.do":
			return json(favouriteItemCreate(r));
		case "/favourite/update.do":
			return json(favouriteUpdate(r));
		case "/favourite/delete.do":
			return json(favouriteDelete(r));
		case "/plan/get.do":
			return json(planGet(r));
		case "/plan/create.do":
		case "/plan/update.do":
			return json(planSave(r));
		case "/plan/delete.do":
		case "/plan/delete_items.do":
			return json(planDelete(r, p.endsWith("_items.do")));
		case "/init_custom_home.do":
			return json(userInit(r));
		case "/user/update_info.do":
			return json(userUpdate(r));
		case "/statistic.do":
		case "/qrscan.do":
		case "/feedback/update.do":
		case "/log/clickonlineshop.do":
		case "/log/clickonlinegoods.do":
		case "/syscheck.htm":
			return logged(r);
		case "/getVerify.do":
			return json(verify(r));
		case "/Upgrade/Upgrade.jsp":
			return upgrade();
		case "/partner.do":
			return json(partners());
		case "/youhui/stat.do":
			return html(dealsPage(r));
		case "/taobao/get.do":
			return html(redirectPage(r));
		case "/slosh/scansclean/random.json":
			return json(randomScan());
		case "/loganal/bar.jsp":
			return xml(barXml(r));
		default:
			break;
		}
		JsonObject v = data.getAsJsonObject("version");
		if (p.equals(pathOf(str(v, "url")))) {
			return new Reply(200, "application/vnd.android.package-archive", apk(v));
		}
		if (p.startsWith("/parity/comment/get.do")) {
			// the plan/review server's address: get.do<id>/reviews.json
			return json(reviews(idIn(p.substring("/parity/comment/get.do".length()))));
		}
		if (p.startsWith("/4/products/")) {
			String id = p.substring("/4/products/".length()).split("/")[0];
			if (p.endsWith("/offers.async")) {
				return xml(offersXml(id));
			}
			if (p.endsWith("/reviews.json")) {
				return json(reviews(idIn(id)));
			}
		}
		String lower = p.toLowerCase(Locale.ROOT);
		if (lower.startsWith("/pic/") || lower.contains("/image.") || lower.endsWith(".png")
				|| lower.endsWith(".jpg") || lower.endsWith(".gif")) {
			byte[] up = uploads.get(p);
			return new Reply(200, "image/png", up != null ? up : png(p, lower.contains("big")
					|| lower.contains("large") || lower.contains("/start/") ? 240 : 80));
		}
		if (r.method.equals("GET")) {
			return html("<html><head><title>" + esc(r.host) + "</title></head><body><h3>" + esc(r.host)
					+ "</h3><p>" + esc(p) + "</p></body></html>");
		}
		return text(404, "not found: " + p);
	}

	// ------------------------------------------------------------------ products

	/** The product that a ScanBean (goodsid, else barcode), a form id or a code names. */
	private static JsonObject lookup(Req r) {
		JsonObject j = r.json;
		int id = j != null ? Math.max(num(j, "goodsid"), Math.max(num(j, "gid"), num(j, "goods_id")))
				: (int) parse(r.param("id"));
		if (id == 0 && r.param("json") != null) {
			id = (int) parse(r.param("json"));
		}
		if (id > 0) {
			return byId(id);
		}
		String code = j != null ? firstNonNull(str(j, "barcode"), str(j, "bar_code"), str(j, "code"))
				: firstNonNull(r.param("code"), r.param("barcode"));
		return byCode(code);
	}

	private static JsonObject byId(int id) {
		for (JsonObject p : products) {
			if (num(p, "id") == id) {
				return p;
			}
		}
		return null;
	}

	private static JsonObject byCode(String code) {
		if (code == null) {
			return null;
		}
		for (JsonObject p : products) {
			if (code.trim().equals(str(p, "code"))) {
				return p;
			}
		}
		return null;
	}

	private static String pic(JsonObject p, int n, boolean big) {
		if (p.has("picUrl")) {
			return str(p, "picUrl");
		}
		return picBase + "/pic/product/" + num(p, "id") + "_" + n + (big ? "_big" : "") + ".png";
	}

	private static JsonObject productReply(Req r) {
		JsonObject p = lookup(r);
		JsonObject b = new JsonObject();
		if (p == null) {
			String code = r.json == null ? r.param("code") : str(r.json, "barcode");
			b.addProperty("id", 0);
			b.addProperty("code", code);
			b.addProperty("result", false);
			b.addProperty("errorcode", 1);
			b.addProperty("errorreason", "没有找到该商品");
			if (code != null) {
				log("scan", r);
			}
			return b;
		}
		int id = num(p, "id");
		if (r.json != null && str(r.json, "barcode") != null) {
			// a scan: the product goes to the top of the home list
			lastScan.put(id, stamp());
			String area = areaOf(parse(str(r.json, "latitude")), parse(str(r.json, "longitude")));
			if (area != null) {
				scanArea.put(id, area);
			}
			log("scan", r);
		}
		b.addProperty("id", id);
		b.addProperty("code", str(p, "code"));
		b.addProperty("productName", str(p, "productName"));
		b.addProperty("price", dbl(p, "price"));
		b.addProperty("pic", pic(p, 0, false));
		JsonArray pics = new JsonArray();
		int n = Math.max(1, num(p, "pictures"));
		for (int i = 0; i < n; i++) {
			JsonObject pi = new JsonObject();
			pi.addProperty("maxurl", pic(p, i, true));
			pics.add(pi);
		}
		b.add("piclist", pics);
		b.addProperty("type", num(p, "type"));
		b.addProperty("standard", str(p, "standard"));
		b.addProperty("producePlace", str(p, "producePlace"));
		b.addProperty("produceCompany", str(p, "produceCompany"));
		b.addProperty("hassecurity", bool(p, "hassecurity"));
		JsonArray cl = commentList(p);
		b.add("commentlist", cl);
		b.addProperty("commcount", cl.size());
		double star = dbl(p, "star");
		if (cl.size() > 0) {
			double sum = 0;
			for (JsonElement c : cl) {
				sum += dbl(c.getAsJsonObject(), "star");
			}
			star = Math.round(sum / cl.size() * 2) / 2.0;
		}
		b.addProperty("star", star);
		JsonArray sl = shares.containsKey(id) ? shares.get(id) : new JsonArray();
		b.add("sharelist", sl);
		b.addProperty("sharecount", sl.size());
		double sum = 0;
		for (JsonElement s : sl) {
			sum += dbl(s.getAsJsonObject(), "price");
		}
		b.addProperty("shareavgprice", sl.size() == 0 ? 0 : round2(sum / sl.size()));
		b.addProperty("wantbuy", num(p, "wantbuy") + count(wants, id));
		b.addProperty("buyover", num(p, "buyover") + count(overs, id));
		int fav = 0;
		for (JsonObject it : favItems) {
			if (num(it, "gid") == id) {
				fav++;
			}
		}
		b.addProperty("favcount", fav);
		JsonObject on = onlineReply(r);
		b.add("onlineshop", on.get("onlineshop"));
		b.addProperty("onshopcount", num(on, "onshopcount"));
		b.addProperty("onlineprice", dbl(on, "onlineprice"));
		JsonObject off = offlineReply(r);
		for (String k : new String[] {"offlineshop", "brandStore", "easylist"}) {
			b.add(k, off.get(k));
		}
		b.addProperty("offshopcount", num(off, "offshopcount"));
		b.addProperty("offlineprice", dbl(off, "offlineprice"));
		b.addProperty("easycount", num(off, "easycount"));
		b.addProperty("easyprice", dbl(off, "easyprice"));
		b.addProperty("result", true);
		b.addProperty("errorcode", 0);
		return b;
	}

	private static JsonArray commentList(JsonObject p) {
		JsonArray out = new JsonArray();
		if (p == null || !comments.containsKey(num(p, "id"))) {
			return out;
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : comments.get(num(p, "id"))) {
			l.add(e.getAsJsonObject());
		}
		l.sort((a, c) -> Long.compare(lng(c, "time"), lng(a, "time")));
		for (JsonObject c : l) {
			out.add(c);
		}
		return out;
	}

	private static JsonObject onlineReply(Req r) {
		JsonObject p = lookup(r);
		JsonObject b = new JsonObject();
		JsonArray list = new JsonArray();
		double min = 0;
		if (p != null && p.has("online")) {
			for (JsonElement e : p.getAsJsonArray("online")) {
				JsonObject s = e.getAsJsonObject();
				JsonArray items = s.getAsJsonArray("items");
				JsonObject shop = shopBean(num(s, "id"), str(s, "name"), str(s, "url"), dbl(s, "price"),
						lng(s, "taobaoID"), items.size() > 0);
				JsonArray itemBeans = new JsonArray();
				int k = 0;
				for (JsonElement ie : items) {
					JsonObject it = ie.getAsJsonObject();
					itemBeans.add(shopBean(num(s, "id") * 100 + (++k), str(it, "name"), str(it, "url"),
							dbl(it, "price"), lng(it, "taobaoID"), false));
				}
				JsonObject os = new JsonObject();
				os.add("shopBean", shop);
				os.add("shopBeanList", itemBeans);
				list.add(os);
				min = min == 0 ? dbl(s, "price") : Math.min(min, dbl(s, "price"));
			}
		}
		b.addProperty("id", p == null ? 0 : num(p, "id"));
		b.addProperty("code", p == null ? codeOf(r) : str(p, "code"));
		b.addProperty("onshopcount", list.size());
		b.addProperty("onlineprice", min);
		b.add("onlineshop", list);
		b.addProperty("result", p != null);
		b.addProperty("errorcode", p == null ? 1 : 0);
		return b;
	}

	private static JsonObject shopBean(int id, String name, String url, double price, long taobaoID, boolean hasList) {
		JsonObject s = new JsonObject();
		s.addProperty("id", id);
		s.addProperty("name", name);
		s.addProperty("url", url);
		s.addProperty("logo", picBase + "/pic/shop/" + id + ".png");
		s.addProperty("price", price);
		s.addProperty("shopType", 1);
		s.addProperty("taobaoID", taobaoID);
		s.addProperty("hasList", hasList);
		return s;
	}

	private static JsonObject offlineReply(Req r) {
		JsonObject p = lookup(r);
		double lat = r.json == null ? 0 : parse(str(r.json, "latitude"));
		double lon = r.json == null ? 0 : parse(str(r.json, "longitude"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		Map<Integer, double[]> perBrand = new LinkedHashMap<Integer, double[]>();
		double sum = 0;
		if (p != null && p.has("stores")) {
			for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("stores").entrySet()) {
				JsonObject sh = shops.get(Integer.valueOf(e.getKey()));
				if (sh == null) {
					continue;
				}
				double price = e.getValue().getAsDouble();
				sum += price;
				JsonObject s = new JsonObject();
				s.addProperty("id", num(sh, "id"));
				s.addProperty("name", str(sh, "name"));
				s.addProperty("logo", picBase + "/pic/shop/" + num(sh, "id") + ".png");
				s.addProperty("price", price);
				s.addProperty("shopType", 2);
				s.addProperty("phone", str(sh, "phone"));
				s.addProperty("addr", str(sh, "addr"));
				s.addProperty("latitude", dbl(sh, "lat"));
				s.addProperty("longitude", dbl(sh, "lon"));
				s.addProperty("distance", lat == 0 && lon == 0 ? 0
						: Math.max(0.1, Math.round(km(lat, lon, dbl(sh, "lat"), dbl(sh, "lon")) * 10) / 10.0));
				s.addProperty("delivery", num(sh, "delivery"));
				s.addProperty("amount", str(sh, "amount"));
				s.addProperty("limits", str(sh, "limits"));
				JsonObject ext = new JsonObject();
				ext.addProperty("name", str(sh, "name"));
				ext.addProperty("price", price);
				ext.addProperty("addr", str(sh, "addr"));
				ext.addProperty("lat", dbl(sh, "lat"));
				ext.addProperty("lon", dbl(sh, "lon"));
				ext.addProperty("mobile", str(sh, "mobile"));
				ext.addProperty("phone", str(sh, "phone"));
				s.add("m_extendinfo", ext);
				list.add(s);
				double[] bs = perBrand.computeIfAbsent(num(sh, "brand"), k -> new double[2]);
				bs[0] += price;
				bs[1]++;
			}
		}
		list.sort((a, c) -> a.get("distance").getAsDouble() != c.get("distance").getAsDouble()
				? Double.compare(a.get("distance").getAsDouble(), c.get("distance").getAsDouble())
				: Double.compare(dbl(a, "price"), dbl(c, "price")));
		double avg = list.isEmpty() ? 0 : round2(sum / list.size());
		JsonArray all = new JsonArray();
		JsonArray easy = new JsonArray();
		double easySum = 0;
		for (JsonObject s : list) {
			all.add(s);
			if (dbl(s, "price") < avg) {
				easy.add(s);
				easySum += dbl(s, "price");
			}
		}
		JsonArray brandStore = new JsonArray();
		for (Map.Entry<Integer, double[]> e : perBrand.entrySet()) {
			JsonObject br = brands.get(e.getKey());
			JsonObject a = new JsonObject();
			a.addProperty("id", e.getKey());
			a.addProperty("name", br == null ? null : str(br, "name"));
			a.addProperty("logo", picBase + "/pic/brand/" + e.getKey() + ".png");
			a.addProperty("avgprice", round2(e.getValue()[0] / e.getValue()[1]));
			// the brand's own stores, which SupermarketOneActivity lists
			JsonArray own = new JsonArray();
			for (JsonObject s : list) {
				if (num(shops.get(num(s, "id")), "brand") == e.getKey()) {
					own.add(s);
				}
			}
			a.add("offlineshop", own);
			brandStore.add(a);
		}
		JsonObject b = new JsonObject();
		b.addProperty("id", p == null ? 0 : num(p, "id"));
		b.addProperty("code", p == null ? codeOf(r) : str(p, "code"));
		b.add("offlineshop", all);
		b.addProperty("offshopcount", all.size());
		b.addProperty("offlineprice", avg);
		b.add("brandStore", brandStore);
		b.add("easylist", easy);
		b.addProperty("easycount", easy.size());
		b.addProperty("easyprice", easy.size() == 0 ? 0 : round2(easySum / easy.size()));
		b.addProperty("result", p != null);
		b.addProperty("errorcode", p == null ? 1 : 0);
		return b;
	}

	private static String codeOf(Req r) {
		return r.json == null ? r.param("code") : str(r.json, "barcode");
	}

	private static JsonObject indexReply(Req r) {
		JsonObject lb = jsonParam(r, "json");
		int start = num(lb, "start");
		int size = num(lb, "size") > 0 ? num(lb, "size") : 10;
		List<JsonObject> l = new ArrayList<JsonObject>(products);
		l.sort((a, c) -> Long.compare(lastScan.getOrDefault(num(c, "id"), 0L),
				lastScan.getOrDefault(num(a, "id"), 0L)));
		long now = System.currentTimeMillis();
		JsonArray items = new JsonArray();
		for (int i = start; i < Math.min(l.size(), start + size); i++) {
			JsonObject p = l.get(i);
			int id = num(p, "id");
			long t = lastScan.getOrDefault(id, now);
			JsonObject ib = new JsonObject();
			ib.addProperty("id", id);
			ib.addProperty("code", str(p, "code"));
			ib.addProperty("name", str(p, "productName"));
			ib.addProperty("price", String.format(Locale.ROOT, "%.2f", dbl(p, "price")));
			ib.addProperty("img", pic(p, 0, false));
			ib.addProperty("preview", pic(p, 0, false));
			ib.addProperty("ptype", String.valueOf(num(p, "type")));
			ib.addProperty("addr", scanArea.containsKey(id) ? scanArea.get(id) : str(p, "city"));
			ib.addProperty("time", t);
			ib.addProperty("randtime", String.valueOf(Math.max(0, (now - t) / 1000)));
			ib.addProperty("result", true);
			ib.addProperty("errorcode", 0);
			items.add(ib);
		}
		JsonObject b = new JsonObject();
		b.add("items", items);
		b.addProperty("result", true);
		b.addProperty("errorcode", 0);
		return b;
	}

	// ------------------------------------------------------------------ search

	private static JsonObject searchReply(Req r) {
		JsonObject q = r.json == null ? new JsonObject() : r.json;
		String key = str(q, "key") == null ? "" : str(q, "key").trim().toLowerCase(Locale.ROOT);
		int start = num(q, "start");
		int size = num(q, "size") > 0 ? num(q, "size") : 10;
		boolean more = q.has("interfaceType") && !q.get("interfaceType").isJsonNull();
		JsonObject b = new JsonObject();
		b.addProperty("key", str(q, "key"));
		b.addProperty("start", start);
		b.addProperty("size", size);
		JsonArray flat = new JsonArray();
		JsonObject map = new JsonObject();
		if (!key.isEmpty() && !more) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject p : products) {
				if (String.valueOf(str(p, "productName")).toLowerCase(Locale.ROOT).contains(key) || key.equals(str(p, "code"))) {
					found.add(p);
				}
			}
			if (!found.isEmpty()) {
				for (int i = start; i < Math.min(found.size(), start + size); i++) {
					JsonObject p = found.get(i);
					JsonObject k = new JsonObject();
					k.addProperty("productID", num(p, "id"));
					k.addProperty("name", str(p, "productName"));
					k.addProperty("price", String.format(Locale.ROOT, "%.2f", dbl(p, "price")));
					k.addProperty("imageUrl", pic(p, 0, false));
					k.addProperty("taobaoID", 0);
					flat.add(k);
				}
				b.addProperty("type", 0);
				b.add("searchlist", flat);
				b.add("searchMap", map);
				return b;
			}
		}
		int wanted = more ? num(q, "interfaceType") : -1;
		Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonElement e : data.getAsJsonArray("keywords")) {
			JsonObject k = e.getAsJsonObject();
			String hay = (str(k, "name") + " " + str(k, "tags")).toLowerCase(Locale.ROOT);
			if (key.isEmpty() || !hay.contains(key) || (more && num(k, "gtype") != wanted)) {
				continue;
			}
			groups.computeIfAbsent(str(k, "group") + "_" + num(k, "gtype"), g -> new ArrayList<JsonObject>()).add(k);
		}
		for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
			JsonArray page = new JsonArray();
			List<JsonObject> l = g.getValue();
			for (int i = start; i < Math.min(l.size(), start + size); i++) {
				JsonObject k = l.get(i);
				JsonObject kb = new JsonObject();
				kb.addProperty("name", str(k, "name"));
				kb.addProperty("price", str(k, "price"));
				kb.addProperty("url", str(k, "url"));
				kb.addProperty("imageUrl", picBase + "/pic/search/" + num(k, "gtype") + "_" + lng(k, "taobaoID")
						+ "_" + Math.abs(str(k, "name").hashCode()) + ".png");
				kb.addProperty("taobaoID", lng(k, "taobaoID"));
				page.add(kb);
			}
			if (more) {
				flat = page;
			} else {
				map.add(g.getKey(), page);
			}
		}
		b.addProperty("type", more || !groups.isEmpty() ? 1 : 0);
		if (more) {
			b.addProperty("interfaceType", wanted);
		}
		b.add("searchlist", flat);
		b.add("searchMap", map);
		return b;
	}

	// ------------------------------------------------------------------ what the app posts

	private static int commit(Req r, Map<Integer, Set<String>> counts) {
		int gid = (int) parse(r.param("goodsid"));
		String uid = r.param("userid");
		Set<String> set = counts.computeIfAbsent(gid, k -> new HashSet<String>());
		// a known user counts once; an unknown one (userid 0) every time
		set.add(uid == null || uid.equals("0") ? "anon" + stamp() : "u" + uid);
		JsonObject p = byId(gid);
		return (p == null ? 0 : num(p, counts == wants ? "wantbuy" : "buyover")) + set.size();
	}

	private static int count(Map<Integer, Set<String>> counts, int id) {
		return counts.containsKey(id) ? counts.get(id).size() : 0;
	}

	/** The user that a bean names under one of idKeys, else by imei and imsi; null when unknown. */
	private static JsonObject userOf(JsonObject j, String... idKeys) {
		if (j == null) {
			return null;
		}
		for (String k : idKeys) {
			if (num(j, k) > 0 && users.containsKey(num(j, k))) {
				return users.get(num(j, k));
			}
		}
		String imei = str(j, "imei");
		String imsi = str(j, "imsi");
		for (JsonObject u : users.values()) {
			if (imei != null && imei.equals(str(u, "imei")) && same(imsi, str(u, "imsi"))) {
				return u;
			}
		}
		return null;
	}

	private static JsonObject commentCreate(Req r) {
		JsonObject c = r.json.deepCopy();
		JsonObject u = userOf(c, "uid");
		if (u != null) {
			c.addProperty("uid", num(u, "id"));
			if (str(c, "uname") == null || str(c, "uname").isEmpty()) {
				c.addProperty("uname", str(u, "name"));
			}
			c.addProperty("upic", str(u, "pic"));
		}
		if (lng(c, "time") == 0) {
			c.addProperty("time", System.currentTimeMillis());
		}
		c.addProperty("ip", r.remote);
		int gid = num(c, "gid");
		comments.computeIfAbsent(gid, k -> new JsonArray()).add(c);
		JsonObject b = ok();
		b.addProperty("gid", gid);
		b.addProperty("commcount", comments.get(gid).size());
		return b;
	}

	private static JsonObject shareCreate(Req r) {
		JsonObject e = r.json;
		JsonObject u = userOf(e, "id");
		int gid = num(e, "goodsid");
		JsonObject p = byId(gid);
		JsonObject s = new JsonObject();
		s.addProperty("goodsid", gid);
		s.addProperty("gname", p == null ? null : str(p, "productName"));
		s.addProperty("market", str(e, "market"));
		s.addProperty("price", dbl(e, "price"));
		s.addProperty("userid", u == null ? num(e, "id") : num(u, "id"));
		s.addProperty("uname", u == null ? null : str(u, "name"));
		s.addProperty("ulogo", u == null ? null : str(u, "pic"));
		s.addProperty("latitude", dbl(e, "lat"));
		s.addProperty("longitude", dbl(e, "lon"));
		s.addProperty("edittime", System.currentTimeMillis());
		s.addProperty("imei", str(e, "imei"));
		s.addProperty("imsi", str(e, "imsi"));
		shares.computeIfAbsent(gid, k -> new JsonArray()).add(s);
		JsonObject b = ok();
		b.addProperty("goodsid", gid);
		b.addProperty("sharecount", shares.get(gid).size());
		return b;
	}

	private static JsonObject shareListReply(Req r) {
		JsonObject p = lookup(r);
		JsonObject b = new JsonObject();
		b.add("sharelist", p != null && shares.containsKey(num(p, "id")) ? shares.get(num(p, "id")) : new JsonArray());
		b.addProperty("result", p != null);
		b.addProperty("errorcode", p == null ? 1 : 0);
		return b;
	}

	/** A ProductEditBean: updates the product it names (goods_id, else code) or adds one; the id. */
	private static int editProduct(Req r) {
		JsonObject e = r.json;
		log("editproduct", r);
		JsonObject p = num(e, "goods_id") > 0 ? byId(num(e, "goods_id")) : null;
		if (p == null) {
			p = byCode(str(e, "code"));
		}
		if (p == null) {
			p = new JsonObject();
			p.addProperty("id", nextId++);
			p.addProperty("code", str(e, "code"));
			p.addProperty("pictures", 1);
			products.add(p);
		}
		int id = num(p, "id");
		String code = str(p, "code");
		put(p, "productName", str(e, "pname"));
		put(p, "produceCompany", str(e, "manufacture"));
		put(p, "standard", str(e, "moble"));
		put(p, "producePlace", str(e, "chandi"));
		if (dbl(e, "price") > 0) {
			p.addProperty("price", dbl(e, "price"));
		}
		p.addProperty("type", code != null && code.matches("^(977|978|979).*") ? 1 : 0);
		if (e.has("pic") && e.get("pic").isJsonArray() && e.getAsJsonArray("pic").size() > 0) {
			JsonArray a = e.getAsJsonArray("pic");
			byte[] bytes = new byte[a.size()];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = a.get(i).getAsByte();
			}
			uploads.put("/pic/edit/" + id + ".png", bytes);
			p.addProperty("picUrl", picBase + "/pic/edit/" + id + ".png");
		}
		p.addProperty("editedBy", num(e, "uid"));
		lastScan.put(id, stamp());
		return id;
	}

	private static JsonObject securityReply(Req r) {
		JsonObject p = lookup(r);
		JsonArray l = new JsonArray();
		if (p != null && bool(p, "hassecurity") && p.has("security")) {
			for (JsonElement e : p.getAsJsonArray("security")) {
				JsonObject s = new JsonObject();
				s.addProperty("bar_code", str(p, "code"));
				s.addProperty("title", str(e.getAsJsonObject(), "title"));
				s.addProperty("content", str(e.getAsJsonObject(), "content"));
				l.add(s);
			}
		}
		return listBean(l, 0, l.size());
	}

	private static JsonObject couponReply(Req r) {
		int start = num(r.json, "start");
		int size = num(r.json, "size") > 0 ? num(r.json, "size") : 10;
		long now = System.currentTimeMillis();
		JsonArray all = data.getAsJsonArray("coupons");
		JsonArray page = new JsonArray();
		for (int i = start; i < Math.min(all.size(), start + size); i++) {
			JsonObject c = all.get(i).getAsJsonObject();
			JsonObject cb = new JsonObject();
			cb.addProperty("id", num(c, "id"));
			cb.addProperty("pic", picBase + "/pic/coupon/" + num(c, "id") + ".png");
			cb.addProperty("title", str(c, "title"));
			cb.addProperty("content", str(c, "content"));
			cb.addProperty("time", now - (long) (dbl(c, "startDaysAgo") * DAY));
			long end = now + (long) (dbl(c, "endInDays") * DAY);
			cb.addProperty("end_time", end);
			cb.addProperty("isover", end < now);
			cb.addProperty("url", str(c, "url"));
			cb.addProperty("type", str(c, "type"));
			cb.addProperty("store_id", num(c, "store_id"));
			cb.addProperty("user", str(c, "user"));
			page.add(cb);
		}
		return listBean(page, start, size);
	}

	private static JsonObject listBean(JsonArray list, int start, int size) {
		JsonObject b = ok();
		b.addProperty("start", start);
		b.addProperty("size", size);
		b.addProperty("beanstring", GSON.toJson(list));
		return b;
	}

	private static JsonObject ok() {
		JsonObject b = new JsonObject();
		b.addProperty("result", true);
		b.addProperty("errorcode", 0);
		return b;
	}

	// ---- favourites

	private static boolean owns(JsonObject owner, JsonObject asker) {
		if (num(asker, "id") > 0 && num(owner, "uid") == num(asker, "id")) {
			return true;
		}
		JsonObject a = userOf(asker, "id");
		JsonObject o = userOf(owner, "uid");
		if (a != null && o != null) {
			return num(a, "id") == num(o, "id");
		}
		return str(asker, "imei") != null && str(asker, "imei").equals(str(owner, "imei"))
				&& same(str(asker, "imsi"), str(owner, "imsi"));
	}

	private static int freeId(int wanted, List<JsonObject> in) {
		boolean taken = wanted <= 0;
		for (JsonObject o : in) {
			taken |= num(o, "id") == wanted;
		}
		if (!taken) {
			nextId = Math.max(nextId, wanted + 1);
			return wanted;
		}
		return nextId++;
	}

	private static JsonObject favouriteGet(Req r) {
		JsonArray l = new JsonArray();
		for (JsonObject f : favourites) {
			if (!owns(f, r.json)) {
				continue;
			}
			JsonObject fb = f.deepCopy();
			JsonArray items = new JsonArray();
			for (JsonObject it : favItems) {
				if (num(it, "fgid") == num(f, "id")) {
					items.add(it);
				}
			}
			fb.add("items", items);
			fb.addProperty("size", items.size());
			l.add(fb);
		}
		return listBean(l, 0, l.size());
	}

	private static JsonObject favouriteCreate(Req r) {
		JsonObject f = r.json.deepCopy();
		f.remove("items");
		f.addProperty("id", freeId(num(f, "id"), favourites));
		JsonObject u = userOf(f, "uid");
		if (num(f, "uid") == 0 && u != null) {
			f.addProperty("uid", num(u, "id"));
		}
		f.addProperty("pic", String.valueOf(num(f, "iconid")));
		favourites.add(f);
		return f;
	}

	private static JsonObject favouriteItemCreate(Req r) {
		JsonObject it = r.json.deepCopy();
		int id = freeId(num(it, "id"), favItems);
		it.addProperty("id", id);
		JsonObject p = byId(num(it, "gid"));
		if (it.has("picdata") && it.get("picdata").isJsonArray() && it.getAsJsonArray("picdata").size() > 0) {
			JsonArray a = it.getAsJsonArray("picdata");
			byte[] bytes = new byte[a.size()];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = a.get(i).getAsByte();
			}
			uploads.put("/pic/fav/" + id + ".png", bytes);
			it.addProperty("pic", picBase + "/pic/fav/" + id + ".png");
		} else if (str(it, "pic") == null) {
			it.addProperty("pic", p != null ? pic(p, 0, false) : picBase + "/pic/fav/" + id + ".png");
		}
		it.remove("picdata");
		favItems.add(it);
		return it;
	}

	private static JsonObject favouriteUpdate(Req r) {
		JsonObject in = r.json;
		for (JsonObject f : favourites) {
			if (num(f, "id") == num(in, "id")) {
				for (String k : new String[] {"name", "iconid", "updatetime"}) {
					if (in.has(k)) {
						f.add(k, in.get(k));
					}
				}
				f.addProperty("pic", String.valueOf(num(f, "iconid")));
				return f;
			}
		}
		return favouriteCreate(r);
	}

	private static JsonObject favouriteDelete(Req r) {
		Set<Integer> ids = new HashSet<Integer>();
		if (r.json.has("intList") && r.json.get("intList").isJsonArray()) {
			for (JsonElement e : r.json.getAsJsonArray("intList")) {
				ids.add(e.getAsInt());
			}
		}
		boolean items = false;
		String bs = str(r.json, "beanstring");
		if (bs != null && bs.trim().startsWith("[")) {
			for (JsonElement e : JsonParser.parseString(bs).getAsJsonArray()) {
				items |= e.getAsJsonObject().has("fgid");
				ids.add(num(e.getAsJsonObject(), "id"));
			}
		}
		int before = favourites.size() + favItems.size();
		if (items) {
			favItems.removeIf(it -> ids.contains(num(it, "id")));
		} else {
			favourites.removeIf(f -> ids.contains(num(f, "id")));
			favItems.removeIf(it -> ids.contains(num(it, "fgid")));
		}
		JsonObject b = ok();
		b.addProperty("size", before - favourites.size() - favItems.size());
		return b;
	}

	// ---- plans

	private static JsonObject planGet(Req r) {
		JsonArray l = new JsonArray();
		for (JsonObject p : plans) {
			if (num(p, "uid") == num(r.json, "id")) {
				l.add(p);
			}
		}
		return listBean(l, 0, l.size());
	}

	private static JsonObject planSave(Req r) {
		JsonObject in = r.json.deepCopy();
		int id = num(in, "id");
		for (JsonObject p : plans) {
			if (id > 0 && num(p, "id") == id) { // a plan held here: a rename (update.do), its items and createtime stay
				for (String k : new String[] { "name", "iconid", "updatetime" }) {
					p.add(k, in.get(k));
				}
				return p;
			}
		}
		in.addProperty("id", freeId(id, plans));
		List<JsonObject> allItems = new ArrayList<JsonObject>();
		for (JsonObject p : plans) {
			for (JsonElement e : p.getAsJsonArray("items")) {
				allItems.add(e.getAsJsonObject());
			}
		}
		if (!in.has("items") || !in.get("items").isJsonArray()) {
			in.add("items", new JsonArray());
		}
		for (JsonElement e : in.getAsJsonArray("items")) {
			JsonObject it = e.getAsJsonObject();
			it.addProperty("tid", num(in, "id"));
			it.addProperty("id", freeId(num(it, "id"), allItems));
			allItems.add(it);
		}
		plans.add(in);
		return in;
	}

	private static JsonObject planDelete(Req r, boolean items) {
		Set<Integer> ids = new HashSet<Integer>();
		if (r.json != null && r.json.has("intList") && r.json.get("intList").isJsonArray()) {
			for (JsonElement e : r.json.getAsJsonArray("intList")) {
				ids.add(e.getAsInt());
			}
		}
		int n = 0;
		if (items) {
			for (JsonObject p : plans) {
				JsonArray keep = new JsonArray();
				for (JsonElement e : p.getAsJsonArray("items")) {
					if (ids.contains(num(e.getAsJsonObject(), "id"))) {
						n++;
					} else {
						keep.add(e);
					}
				}
				p.add("items", keep);
			}
		} else {
			int before = plans.size();
			plans.removeIf(p -> ids.contains(num(p, "id")));
			n = before - plans.size();
		}
		JsonObject b = ok();
		b.addProperty("size", n);
		return b;
	}

	// ---- users

	private static JsonObject userInit(Req r) {
		JsonObject in = r.json == null ? new JsonObject() : r.json;
		JsonObject u = null;
		for (JsonObject x : users.values()) {
			if (same(str(in, "imei"), str(x, "imei")) && same(str(in, "imsi"), str(x, "imsi"))) {
				u = x;
			}
		}
		if (u == null) {
			u = new JsonObject();
			int id = nextId++;
			u.addProperty("id", id);
			u.addProperty("name", "拍码客" + id);
			u.addProperty("sex", 0);
			u.addProperty("imei", str(in, "imei"));
			u.addProperty("imsi", str(in, "imsi"));
			u.addProperty("pic", picBase + "/pic/user/" + id + ".png");
			users.put(id, u);
		}
		// the phone's details (chlId, model, os, cell) are kept with the user
		for (Map.Entry<String, JsonElement> e : in.entrySet()) {
			if (!u.has(e.getKey()) && e.getValue().isJsonPrimitive()) {
				u.add(e.getKey(), e.getValue());
			}
		}
		JsonObject b = userReply(u);
		JsonObject start = data.getAsJsonObject("startImage");
		b.addProperty("index_url_id", num(start, "id"));
		b.addProperty("index_url", str(start, "url"));
		return b;
	}

	private static JsonObject userReply(JsonObject u) {
		JsonObject b = ok();
		b.addProperty("id", num(u, "id"));
		b.addProperty("userID", num(u, "id"));
		b.addProperty("name", str(u, "name"));
		b.addProperty("sex", num(u, "sex"));
		b.addProperty("pic", str(u, "pic"));
		b.addProperty("imei", str(u, "imei"));
		b.addProperty("imsi", str(u, "imsi"));
		return b;
	}

	private static JsonObject userUpdate(Req r) {
		JsonObject in = r.json;
		JsonObject u = userOf(in, "id", "userID");
		if (u == null) {
			u = userInit(r);
			u = users.get(num(u, "id"));
		}
		put(u, "name", str(in, "name"));
		if (in.has("sex")) {
			u.addProperty("sex", num(in, "sex"));
		}
		if (in.has("arrybyteLogo") && in.get("arrybyteLogo").isJsonArray()) {
			JsonArray a = in.getAsJsonArray("arrybyteLogo");
			byte[] bytes = new byte[a.size()];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = a.get(i).getAsByte();
			}
			if (bytes.length > 0) {
				uploads.put("/pic/user/" + num(u, "id") + ".png", bytes);
			}
		}
		return userReply(u);
	}

	// ---- logs: statistics, scans, feedback, click logs, the taobao start check

	private static Reply logged(Req r) {
		String kind = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".do", "").replace(".htm", "");
		int n = log(kind, r);
		JsonObject b = ok();
		b.addProperty("count", n);
		if (kind.equals("statistic")) {
			int same = 0;
			for (JsonObject o : logs.get(kind)) {
				same += num(o, "type") == num(r.json, "type") ? 1 : 0;
			}
			b.addProperty("type", num(r.json, "type"));
			b.addProperty("typecount", same);
		} else if (kind.startsWith("clickonline")) {
			int same = 0;
			for (JsonObject o : logs.get(kind)) {
				same += same(str(o, "shop_name"), r.param("shop_name")) ? 1 : 0;
			}
			b.addProperty("shop_name", r.param("shop_name"));
			b.addProperty("shopcount", same);
		} else if (kind.equals("syscheck")) {
			return text(200, "ok " + r.param("clt_act") + " " + n);
		}
		return json(b);
	}

	private static int log(String kind, Req r) {
		JsonObject o = r.json != null ? r.json.deepCopy() : new JsonObject();
		for (Map.Entry<String, String> e : r.form.entrySet()) {
			o.addProperty(e.getKey(), e.getValue());
		}
		for (Map.Entry<String, String> e : r.query.entrySet()) {
			o.addProperty(e.getKey(), e.getValue());
		}
		o.addProperty("logtime", System.currentTimeMillis());
		List<JsonObject> l = logs.computeIfAbsent(kind, k -> new ArrayList<JsonObject>());
		l.add(o);
		return l.size();
	}

	/** The kept entries of one log (statistic, scan, qrscan, update (feedback), clickonlineshop, ...). */
	public static synchronized List<JsonObject> logged(String kind) {
		return logs.containsKey(kind) ? new ArrayList<JsonObject>(logs.get(kind)) : new ArrayList<JsonObject>();
	}

	private static JsonObject verify(Req r) {
		// a licence check: the stand-in never grants it
		log("verify", r);
		JsonObject b = new JsonObject();
		b.addProperty("result", false);
		b.addProperty("errorcode", 0);
		b.addProperty("errorreason", "验证码无效: " + (r.json == null ? "" : str(r.json, "verify_code")));
		return b;
	}

	// ------------------------------------------------------------------ pages and third parties

	private static Reply upgrade() {
		JsonObject v = data.getAsJsonObject("version");
		return xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<upgrade><versionCode>" + num(v, "versionCode")
				+ "</versionCode><versionName>" + esc(str(v, "versionName")) + "</versionName><url>"
				+ str(v, "url") + "</url><forceUpgrade>" + v.get("forceUpgrade").getAsBoolean()
				+ "</forceUpgrade><notification>" + esc(str(v, "notification")) + "</notification></upgrade>\n");
	}

	private static byte[] apk(JsonObject v) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(("QuickPai " + str(v, "versionName") + " (" + num(v, "versionCode") + ")\n")
				.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	private static JsonObject partners() {
		JsonArray l = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("partners")) {
			JsonObject p = e.getAsJsonObject();
			if (num(p, "display") == 1) {
				JsonObject b = p.deepCopy();
				b.addProperty("partners_logo", picBase + "/pic/partner/" + num(p, "id") + ".png");
				l.add(b);
			}
		}
		JsonObject b = ok();
		b.add("partnerlist", l);
		return b;
	}

	private static String dealsPage(Req r) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>优惠</title></head><body>");
		sb.append("<h3>优惠活动</h3><p>用户 ").append(esc(r.param("uid"))).append("</p><ul>");
		JsonArray page = JsonParser.parseString(str(couponReply(new Req()), "beanstring")).getAsJsonArray();
		for (JsonElement e : page) {
			JsonObject c = e.getAsJsonObject();
			if (!c.get("isover").getAsBoolean()) {
				sb.append("<li><a href=\"").append(str(c, "url")).append("\">").append(esc(str(c, "title")))
						.append("</a> ").append(esc(str(c, "content"))).append("</li>");
			}
		}
		return sb.append("</ul></body></html>").toString();
	}

	private static String redirectPage(Req r) {
		long iid = (long) parse(r.param("num_iid"));
		String name = null;
		String url = r.param("click_url");
		for (JsonObject p : products) {
			for (JsonElement s : p.getAsJsonArray("online") == null ? new JsonArray() : p.getAsJsonArray("online")) {
				if (lng(s.getAsJsonObject(), "taobaoID") == iid) {
					name = str(s.getAsJsonObject(), "name");
					url = url == null ? str(s.getAsJsonObject(), "url") : url;
				}
				for (JsonElement it : s.getAsJsonObject().getAsJsonArray("items")) {
					if (lng(it.getAsJsonObject(), "taobaoID") == iid) {
						name = str(it.getAsJsonObject(), "name");
						url = url == null ? str(it.getAsJsonObject(), "url") : url;
					}
				}
			}
		}
		for (JsonElement e : data.getAsJsonArray("keywords")) {
			if (lng(e.getAsJsonObject(), "taobaoID") == iid) {
				name = str(e.getAsJsonObject(), "name");
				url = url == null ? str(e.getAsJsonObject(), "url") : url;
			}
		}
		log("taobao", r);
		return "<html><head><meta charset=\"UTF-8\">" + (url == null ? "" : "<meta http-equiv=\"refresh\" content=\"0;url="
				+ esc(url) + "\">") + "<title>" + esc(name == null ? "淘宝商品 " + iid : name) + "</title></head><body>"
				+ esc(name == null ? r.param("click_name") : name) + "</body></html>";
	}

	private static JsonObject randomScan() {
		JsonObject p = products.get(recentCursor++ % products.size());
		int id = num(p, "id");
		double cheapest = dbl(p, "price");
		if (p.has("online")) {
			for (JsonElement s : p.getAsJsonArray("online")) {
				cheapest = Math.min(cheapest, dbl(s.getAsJsonObject(), "price"));
			}
		}
		JsonObject b = new JsonObject();
		b.addProperty("ProductID", String.valueOf(id));
		b.addProperty("ProductTitle", str(p, "productName"));
		b.addProperty("CheapestOfferPrice", String.format(Locale.ROOT, "%.2f", cheapest));
		b.addProperty("City", scanArea.containsKey(id) ? scanArea.get(id) : str(p, "city"));
		b.addProperty("State", str(p, "state") == null ? "" : str(p, "state"));
		return b;
	}

	private static JsonObject productByAnyId(String id) {
		JsonObject p = byId((int) parse(id));
		return p != null ? p : byCode(id);
	}

	private static int idIn(String s) {
		JsonObject p = productByAnyId(s.replaceAll("[^0-9].*$", ""));
		return p == null ? 0 : num(p, "id");
	}

	private static String offersXml(String id) {
		JsonObject p = productByAnyId(id);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Products>");
		if (p != null) {
			String img = "http://images.shopsavvy.mobi/products/" + num(p, "id");
			sb.append("<Product><ID>").append(num(p, "id")).append("</ID><Title>").append(esc(str(p, "productName")))
					.append("</Title><Image>").append(img).append("/image.large</Image><Thumbnail>").append(img)
					.append("/image.thumbnail</Thumbnail><Offers>");
			for (JsonElement e : p.getAsJsonArray("online") == null ? new JsonArray() : p.getAsJsonArray("online")) {
				JsonObject s = e.getAsJsonObject();
				sb.append("<Offer><Merchant>").append(esc(str(s, "name"))).append("</Merchant><Price>")
						.append(String.format(Locale.ROOT, "%.2f", dbl(s, "price"))).append("</Price><Link>")
						.append(esc(str(s, "url"))).append("</Link></Offer>");
			}
			sb.append("</Offers></Product>");
		}
		return sb.append("</Products>\n").toString();
	}

	private static JsonObject reviews(int id) {
		JsonArray l = new JsonArray();
		JsonObject p = byId(id);
		for (JsonElement e : commentList(p)) {
			JsonObject c = e.getAsJsonObject();
			JsonObject v = new JsonObject();
			v.addProperty("Author", str(c, "uname"));
			v.addProperty("Rating", num(c, "star"));
			v.addProperty("Link", "http://m.shop.example/comment/" + id);
			v.addProperty("Content", str(c, "comment"));
			v.addProperty("Source", "快拍购物");
			v.addProperty("Timestamp", lng(c, "time"));
			String t = str(c, "comment");
			v.addProperty("Summary", t == null ? "" : t.length() > 12 ? t.substring(0, 12) : t);
			l.add(v);
		}
		JsonObject b = new JsonObject();
		b.addProperty("ProductID", id);
		b.add("Reviews", l);
		return b;
	}

	private static String barXml(Req r) {
		JsonObject p = byCode(r.param("pid"));
		if (p == null) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ProductInfo/>\n";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ProductInfo><Company>" + esc(str(p, "produceCompany"))
				+ "</Company><Name>" + esc(str(p, "productName")) + "</Name><Origin>" + esc(str(p, "producePlace"))
				+ "</Origin><Price>" + String.format(Locale.ROOT, "%.2f", dbl(p, "price")) + "</Price><Specification>"
				+ esc(str(p, "standard")) + "</Specification></ProductInfo>\n";
	}

	// ------------------------------------------------------------------ pictures

	/** A size x size PNG: a white ground with one solid shape whose form and colour follow the key. */
	private static byte[] png(String key, int size) throws IOException {
		int h = key.hashCode();
		int rgb = (40 + (h & 0x9f)) << 16 | (40 + ((h >>> 8) & 0x9f)) << 8 | (40 + ((h >>> 16) & 0x9f));
		int shape = (h >>> 24) % 3;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		int m = size / 8;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				boolean in;
				if (shape == 0) {
					int cx = x - size / 2;
					int cy = y - size / 2;
					in = cx * cx + cy * cy <= (size / 2 - m) * (size / 2 - m);
				} else if (shape == 1) {
					in = x >= m && x < size - m && y >= m && y < size - m;
				} else {
					in = y >= m && y < size - m && Math.abs(x - size / 2) <= (y - m) / 2;
				}
				image.setRGB(x, y, in ? rgb : 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ helpers

	/** Now, but later than any earlier stamp (the clock may stand still under Robolectric). */
	private static long stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return lastStamp;
	}

	private static String areaOf(double lat, double lon) {
		for (JsonElement e : data.getAsJsonArray("areas")) {
			JsonObject a = e.getAsJsonObject();
			if (lat >= dbl(a, "minLat") && lat <= dbl(a, "maxLat") && lon >= dbl(a, "minLon") && lon <= dbl(a, "maxLon")) {
				return str(a, "name");
			}
		}
		return null;
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static JsonObject jsonParam(Req r, String k) {
		try {
			return JsonParser.parseString(r.param(k)).getAsJsonObject();
		} catch (RuntimeException e) {
			return r.json != null ? r.json : new JsonObject();
		}
	}

	private static String pathOf(String url) {
		return url == null ? "" : url.replaceFirst("^https?://[^/]+", "");
	}

	private static String str(JsonObject o, String k) {
		if (o == null || !o.has(k) || !o.get(k).isJsonPrimitive()) {
			return null;
		}
		return o.get(k).getAsString();
	}

	private static boolean bool(JsonObject o, String k) {
		return "true".equals(str(o, k));
	}

	private static double dbl(JsonObject o, String k) {
		return parse(str(o, k));
	}

	private static int num(JsonObject o, String k) {
		return (int) dbl(o, k);
	}

	private static long lng(JsonObject o, String k) {
		String s = str(o, k);
		try {
			return s == null ? 0 : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return (long) parse(s);
		}
	}

	private static double parse(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static void put(JsonObject o, String k, String v) {
		if (v != null && !v.isEmpty()) {
			o.addProperty(k, v);
		}
	}

	private static String firstNonNull(String... v) {
		for (String s : v) {
			if (s != null && !s.isEmpty()) {
				return s;
			}
		}
		return null;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Reply json(JsonObject o) {
		return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static Reply text(int status, String s) {
		return new Reply(status, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply html(String s) {
		return new Reply(200, "text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply xml(String s) {
		return new Reply(200, "text/xml; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}
}
