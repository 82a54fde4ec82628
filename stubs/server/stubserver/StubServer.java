/*
 * Serves canned replies built from the JSON in stubs/data.json. start() reads that file only while
 * data is null, then binds the loopback address on port 80 with a four-thread pool; it returns
 * quietly when a server already exists or the port is taken. handle() routes each request by path,
 * with params() merging the URL query and the form body, and any thrown exception becomes a 500
 * reply carrying the exception's text. Servlet requests branch on operaType and, apart from the
 * tip and unknown-type branches, send Gson JSON as Base64 text; the other routes send HTML, plain
 * JSON, an image or a redirect. Search results are sliced by page() using the data's pageSize. BT
 * keywords travel hex-encoded in /list/ paths, so hex() and unhex() must stay inverse.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for every server and site the app calls, all on port 80 of this machine (stubs/hosts
 * points their names here), working on stubs/data.json:
 * the app's servlet (/NetworkTvServlet, replies Base64 of the UTF-8 JSON where the app decrypts),
 * the movie site (/search, /movie/ID), the BT site (/s, /list/..., /item/ID.html), the VIP JSON
 * search (/api/search) and placeholder images (*.png).
 */
public class StubServer implements HttpHandler {

	/** The data file as loaded; a test may change it. */
	public static JsonObject data;
	/** The tips received, in order. */
	public static final List<String> tips = new CopyOnWriteArrayList<String>();
	private static HttpServer server;
	private static final Gson GSON = new Gson();

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stub server listening on port 80");
	}

	/** Starts the server once; a second call, or one while another process serves port 80, does nothing. */
	public static synchronized void start() throws IOException {
		if (data == null) {
			data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")),
					StandardCharsets.UTF_8)).getAsJsonObject();
		}
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 50);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", new StubServer());
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = params(exchange);
			if (path.endsWith(".png")) {
				reply(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/placeholder.png")));
			} else if (path.equals("/NetworkTvServlet")) {
				servlet(exchange, params);
			} else if (path.equals("/search")) {
				html(exchange, movieSearch(params.get("q"), page(params.get("page"))));
			} else if (path.startsWith("/movie/")) {
				html(exchange, moviePage(find("movies", path.substring(7))));
			} else if (path.equals("/s")) {
				exchange.getResponseHeaders().set("Location", "http://" + exchange.getRequestHeaders().getFirst("Host")
						+ "/list/" + hex(params.get("s")) + ".html");
				reply(exchange, 302, "text/html", new byte[0]);
			} else if (path.startsWith("/list/")) {
				String[] parts = path.substring(6).replace(".html", "").split("/");
				html(exchange, btList(unhex(parts[0]), parts.length > 1 ? page(parts[1]) : 1));
			} else if (path.startsWith("/item/")) {
				html(exchange, btItem(find("bt", path.substring(6).replace(".html", ""))));
			} else if (path.equals("/api/search")) {
				json(exchange, vipSearch(params.get("key"), page(params.get("p"))));
			} else {
				reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void servlet(HttpExchange exchange, Map<String, String> params) throws IOException {
		String operaType = String.valueOf(params.get("operaType"));
		Object result;
		if (operaType.equals("SEARCH_TVLIST")) {
			result = page(matching("tv", "tvName", params.get("tvName")), page(params.get("currentPage")));
		} else if (operaType.equals("MP4SEARCH")) {
			List<JsonObject> mp4s = new ArrayList<JsonObject>();
			for (JsonObject mp4 : matching("mp4", "movieName", params.get("keyword"))) {
				if (empty(params.get("category")) || params.get("category").equals(mp4.get("movieType").getAsString())) {
					mp4s.add(mp4);
				}
			}
			result = page(mp4s, page(params.get("page")));
		} else if (operaType.equals("SEARCH_BTLIST") || operaType.equals("SEARCH_BT")) {
			String keyWord = params.get("keyWord");
			if (empty(keyWord) && params.get("searchrUrl") != null) {
				String url = params.get("searchrUrl");
				keyWord = unhex(url.substring(url.lastIndexOf('/') + 1).replace(".html", ""));
			}
			result = pagination(keyWord, page(params.get("currentPage")));
		} else if (operaType.equals("SEARCHITEM_BT")) {
			String url = params.get("searchrUrl");
			result = detail(find("bt", url.substring(url.lastIndexOf('/') + 1).replace(".html", "")));
		} else if (operaType.equals("PLAYER_BT")) {
			result = play(params.get("magnet"));
		} else if (operaType.equals("BT_TIP")) {
			tips.add(params.get("tip"));
			System.out.println("tip received: " + params.get("tip"));
			reply(exchange, 200, "text/plain", "1".getBytes(StandardCharsets.UTF_8));
			return;
		} else if (operaType.equals("VERSION")) {
			Map<String, String> version = new HashMap<String, String>();
			version.put("version", data.get("version").getAsString());
			version.put("url", data.get("url").getAsString());
			result = version;
		} else {
			reply(exchange, 400, "text/plain", ("unknown operaType " + operaType).getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] json = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
		reply(exchange, 200, "text/plain", Base64.getEncoder().encode(json));
	}

	// ---- the data ----

	private static List<JsonObject> matching(String table, String field, String keyword) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement row : data.getAsJsonArray(table)) {
			String value = row.getAsJsonObject().get(field).getAsString().toLowerCase();
			if (empty(keyword) || value.contains(keyword.trim().toLowerCase())) {
				found.add(row.getAsJsonObject());
			}
		}
		return found;
	}

	private static JsonObject find(String table, String id) {
		for (JsonElement row : data.getAsJsonArray(table)) {
			if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
				return row.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("no " + table + " " + id);
	}

	private static <T> List<T> page(List<T> rows, int page) {
		int size = data.get("pageSize").getAsInt();
		int from = Math.min((page - 1) * size, rows.size());
		return rows.subList(from, Math.min(from + size, rows.size()));
	}

	private static Map<String, Object> pagination(String keyWord, int page) {
		List<JsonObject> found = matching("bt", "name", keyWord);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (JsonObject bt : page(found, page)) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("id", s(bt, "id"));
			row.put("resourceName", s(bt, "name"));
			row.put("resourceLink", "http://diggbt.com/item/" + s(bt, "id") + ".html");
			row.put("magnetoDownLink", s(bt, "magnet"));
			row.put("createDate", s(bt, "date"));
			row.put("size", s(bt, "size"));
			row.put("fileNum", String.valueOf(bt.getAsJsonArray("files").size()));
			row.put("speed", s(bt, "speed"));
			row.put("hot", s(bt, "hot"));
			rows.add(row);
		}
		Map<String, Object> pagination = new LinkedHashMap<String, Object>();
		pagination.put("currentPage", page);
		pagination.put("rows", rows);
		pagination.put("searcherUrl", "http://diggbt.com/list/" + hex(keyWord) + ".html");
		pagination.put("msg", rows.isEmpty() ? "2" : "1");
		pagination.put("total", found.size());
		return pagination;
	}

	private static Map<String, Object> detail(JsonObject bt) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (JsonElement file : bt.getAsJsonArray("files")) {
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("id", String.valueOf(items.size() + 1));
			item.put("fileName", s(file.getAsJsonObject(), "name"));
			item.put("fileSize", s(file.getAsJsonObject(), "size"));
			items.add(item);
		}
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("downloadLink", s(bt, "magnet"));
		detail.put("xunleiloadLink", xunlei(bt));
		detail.put("torrentUrl", torrent(bt));
		detail.put("resourceItems", items);
		return detail;
	}

	/** The play address of a magnet that the data knows; an empty object for any other. */
	private static Map<String, String> play(String magnet) {
		Map<String, String> play = new HashMap<String, String>();
		String hash = magnet == null ? "" : magnet.substring(magnet.lastIndexOf(':') + 1).toLowerCase();
		String known = data.toString().toLowerCase();
		if (hash.length() == 40 && known.contains(hash)) {
			play.put("downurl", "http://app-host.example/play/" + hash + ".m3u8");
			play.put("key", hash);
		}
		return play;
	}

	private static Map<String, Object> vipSearch(String key, int page) {
		List<JsonObject> found = matching("bt", "name", key);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JsonObject bt : page(found, page)) {
			List<String> files = new ArrayList<String>();
			for (JsonElement file : bt.getAsJsonArray("files")) {
				files.add(s(file.getAsJsonObject(), "name") + " (" + s(file.getAsJsonObject(), "size") + ")");
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("fileCount", String.valueOf(files.size()));
			row.put("fileSize", s(bt, "size"));
			row.put("hot", s(bt, "hot"));
			row.put("id", s(bt, "id"));
			row.put("title", s(bt, "name"));
			row.put("url", s(bt, "magnet"));
			row.put("files", files);
			list.add(row);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("msg", "ok");
		reply.put("total", found.size());
		reply.put("page", page);
		reply.put("list", list);
		return reply;
	}

	// ---- the sites' pages ----

	private static String movieSearch(String q, int page) {
		List<JsonObject> found = matching("movies", "name", q);
		StringBuilder html = new StringBuilder("<html><head><title>搜索</title></head><body><main>");
		html.append("<div style=\"text-align:center;\">搜索“").append(esc(q)).append("”，共 ")
				.append(found.size()).append(" 部影片</div>");
		for (JsonObject movie : page(found, page)) {
			String id = s(movie, "id");
			html.append("<div><div><h3><a href=\"/movie/").append(id).append("\">").append(esc(s(movie, "name")))
					.append("</a> <a href=\"/rating/").append(id).append("\"><img src=\"http://img.example/douban.png\">")
					.append(esc(s(movie, "score"))).append("</a></h3></div>")
					.append("<div><a href=\"/movie/").append(id).append("\"><img src=\"").append(s(movie, "img"))
					.append("\"></a></div><div>")
					.append("<p>导演：<a href=\"/directors/").append(id).append("\">").append(esc(s(movie, "director"))).append("</a></p>")
					.append("<p>主演：<a href=\"/casts/").append(id).append("\">").append(esc(s(movie, "starring"))).append("</a></p>")
					.append("<p>类型：<a href=\"/genres/").append(id).append("\">").append(esc(s(movie, "type"))).append("</a></p>")
					.append("<p>地区：<a href=\"/countries/").append(id).append("\">").append(esc(s(movie, "region"))).append("</a></p>")
					.append("<p>年份：<a href=\"/year/").append(s(movie, "year")).append("\">").append(esc(s(movie, "year"))).append("</a></p>")
					.append("<p>").append(esc(s(movie, "describe"))).append("</p></div></div>");
		}
		int size = data.get("pageSize").getAsInt();
		int pages = (found.size() + size - 1) / size;
		if (pages > 0) {
			html.append("<ul class=\"am-pagination\">");
			for (int i = 1; i <= pages; i++) {
				html.append("<li><a href=\"/search?q=").append(esc(q)).append("&amp;page=").append(i).append("\">")
						.append(i).append("</a></li>");
			}
			html.append("<li><a href=\"/search?q=").append(esc(q)).append("&amp;page=").append(Math.min(page + 1, pages))
					.append("\">下一页</a></li></ul>");
		}
		return html.append("</main></body></html>").toString();
	}

	private static String moviePage(JsonObject movie) {
		StringBuilder html = new StringBuilder("<html><body><h1>").append(esc(s(movie, "name"))).append("</h1>")
				.append("<p>简介：").append(esc(s(movie, "describe"))).append("</p><table>");
		for (JsonElement element : movie.getAsJsonArray("resources")) {
			JsonObject res = element.getAsJsonObject();
			html.append("<tr><td>").append(esc(s(res, "quality"))).append("</td><td>").append(esc(s(res, "size")))
					.append("</td><td><a href=\"").append(s(res, "download")).append("\">").append(esc(s(res, "name")))
					.append("</a></td><td><a href=\"").append(s(res, "video")).append("\">在线观看</a></td></tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	private static String btList(String keyWord, int page) {
		StringBuilder html = new StringBuilder("<html><body><div class=\"list\">");
		// the site opens each list with a notice item in the shape of a result
		html.append("<div class=\"item\"><div class=\"item-title\"><span>0</span><a href=\"/\">搜索“")
				.append(esc(keyWord)).append("”的结果</a></div><div class=\"item-detail\">")
				.append("<span><a href=\"/\">-</a></span><span><b>-</b></span><span><b>-</b></span>")
				.append("<span><b>-</b></span><span><b>-</b></span><span><b>-</b></span></div></div>");
		for (JsonObject bt : page(matching("bt", "name", keyWord), page)) {
			html.append("<div class=\"item\"><div class=\"item-title\"><span>").append(s(bt, "id"))
					.append("</span><a href=\"http://diggbt.com/item/").append(s(bt, "id")).append(".html\">")
					.append(esc(s(bt, "name"))).append("</a></div><div class=\"item-detail\">")
					.append("<span><a href=\"").append(s(bt, "magnet")).append("\">磁力链接</a></span>")
					.append("<span>收录时间：<b>").append(s(bt, "date")).append("</b></span>")
					.append("<span>大小：<b>").append(s(bt, "size")).append("</b></span>")
					.append("<span>文件数：<b>").append(bt.getAsJsonArray("files").size()).append("</b></span>")
					.append("<span>速度：<b>").append(esc(s(bt, "speed"))).append("</b></span>")
					.append("<span>热度：<b>").append(s(bt, "hot")).append("</b></span></div></div>");
		}
		return html.append("</div></body></html>").toString();
	}

	private static String btItem(JsonObject bt) {
		StringBuilder html = new StringBuilder("<html><body><div class=\"content\"><h2>").append(esc(s(bt, "name")))
				.append("</h2><table class=\"detail\">")
				.append("<tr><td class=\"t1\">下载种子</td><td><a href=\"").append(xunlei(bt)).append("\">迅雷下载</a> ")
				.append("<a href=\"").append(torrent(bt)).append("\">下载种子文件</a></td></tr>")
				.append("<tr><td class=\"t1\">磁力链接</td><td><a href=\"").append(s(bt, "magnet")).append("\">")
				.append(s(bt, "magnet")).append("</a></td></tr></table></div>")
				.append("<dl class=\"filelist\"><dt>文件列表</dt><dd><table><tr><th>大小</th><th>文件名</th></tr>");
		for (JsonElement file : bt.getAsJsonArray("files")) {
			html.append("<tr><td>").append(esc(s(file.getAsJsonObject(), "size"))).append("</td><td>")
					.append(esc(s(file.getAsJsonObject(), "name"))).append("</td></tr>");
		}
		return html.append("</table></dd></dl></body></html>").toString();
	}

	private static String torrent(JsonObject bt) {
		return "http://diggbt.com/torrent/" + s(bt, "id") + ".torrent";
	}

	/** Xunlei's link form: thunder:// and the Base64 of "AA" + address + "ZZ". */
	private static String xunlei(JsonObject bt) {
		return "thunder://" + Base64.getEncoder().encodeToString(("AA" + s(bt, "magnet") + "ZZ").getBytes(StandardCharsets.UTF_8));
	}

	// ---- plumbing ----

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String query : new String[] { exchange.getRequestURI().getRawQuery(), body }) {
			if (query == null || query.isEmpty()) {
				continue;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static int page(String page) {
		return empty(page) ? 1 : Integer.parseInt(page.trim());
	}

	private static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static String s(JsonObject object, String field) {
		return object.get(field).getAsString();
	}

	private static String hex(String text) {
		StringBuilder hex = new StringBuilder();
		for (byte b : String.valueOf(text == null ? "" : text).getBytes(StandardCharsets.UTF_8)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static String unhex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static String esc(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void html(HttpExchange exchange, String html) throws IOException {
		reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void json(HttpExchange exchange, Object value) throws IOException {
		reply(exchange, 200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
