/*
 * Replacement for the campus server, written for this project so that the app runs here: an HTTP
 * server on a free loopback port that answers the app's clientapi.php/<controller>/<action>
 * requests from an in-memory state seeded from campus/seed-*.json, in the reply envelope the app
 * reads ({"status": 2, "msg": ..., "data": ...}). It also serves the pictures and files it holds
 * under /files/<name>.
 */
package campus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CampusServer {

	/** Areas whose endpoints and seed files make up the server. */
	private static final String[] AREAS = { "accounts", "home", "activities", "comments", "scores", "signins",
			"messages", "evaluation", "results" };

	/** One request: its form fields and, for multipart requests, its files by field name. */
	public static class Request {
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, List<byte[]>> files = new LinkedHashMap<String, List<byte[]>>();

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public interface Endpoint {
		JsonObject handle(Request request);
	}

	private static final Gson gson = new Gson();

	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The state: each seed file's top-level collections, changed by the requests. */
	public final JsonObject db = new JsonObject();

	private CampusServer() throws IOException {
		for (String area : AREAS) {
			InputStream in = CampusServer.class.getResourceAsStream("/campus/seed-" + area + ".json");
			if (in != null) {
				JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
					db.add(entry.getKey(), entry.getValue());
				}
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.setExecutor(Executors.newSingleThreadExecutor());
		http.createContext("/", this::serve);
		Accounts.register(this);
		Home.register(this);
		Activities.register(this);
		Comments.register(this);
		Scores.register(this);
		SignIns.register(this);
		Messages.register(this);
		Evaluation.register(this);
		Results.register(this);
	}

	/** Starts a server with a fresh copy of the seed on a free loopback port. */
	public static CampusServer start() {
		try {
			CampusServer server = new CampusServer();
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	/** Scheme, host and port, the value for the app's tp.host setting. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Registers the answer to clientapi.php/<path>, matched without regard to case. */
	public void on(String path, Endpoint endpoint) {
		endpoints.put(path.toLowerCase(Locale.ROOT), endpoint);
	}

	/** Keeps a file and answers the URL the app fetches it from. */
	public String putFile(String name, byte[] content) {
		files.put(name, content);
		return url() + "/files/" + name;
	}

	public byte[] file(String name) {
		return files.get(name);
	}

	// ---- state helpers ----

	/** The named collection of the state, created empty when absent. */
	public JsonArray table(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	/** The first row of a collection whose field equals value, or null. */
	public JsonObject find(String table, String field, String value) {
		for (JsonElement row : table(table)) {
			JsonObject object = row.getAsJsonObject();
			if (object.has(field) && object.get(field).getAsString().equals(value)) {
				return object;
			}
		}
		return null;
	}

	/** The user with this user name, or null. */
	public JsonObject user(String userName) {
		return find("users", "userName", userName);
	}

	/** The next id for a collection: one more than the largest numeric value of the field. */
	public String nextId(String table, String field) {
		int max = 0;
		for (JsonElement row : table(table)) {
			JsonObject object = row.getAsJsonObject();
			if (object.has(field)) {
				max = Math.max(max, Integer.parseInt(object.get(field).getAsString()));
			}
		}
		return String.valueOf(max + 1);
	}

	/** The server's current time, as its records keep it. */
	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	// ---- replies ----

	/** Rows the lists get at a time. */
	public static final int PAGE = 10;

	/**
	 * The rows from the offset the app sent, PAGE at a time. Past the end is a failure whose
	 * message the screen shows: none on the first page (an empty list where none is null), noMore
	 * after it.
	 */
	public static JsonObject page(List<? extends JsonElement> rows, String offset, String none, String noMore) {
		int from = offset.isEmpty() ? 0 : Integer.parseInt(offset);
		if (from >= rows.size() && (from > 0 || none != null)) {
			return fail(from == 0 ? none : noMore);
		}
		JsonArray page = new JsonArray();
		for (JsonElement row : rows.subList(from, Math.min(rows.size(), from + PAGE))) {
			page.add(row);
		}
		return ok(page, "");
	}

	public static JsonObject ok(Object data, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 2);
		reply.addProperty("msg", msg);
		reply.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
		return reply;
	}

	public static JsonObject fail(String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 1);
		reply.addProperty("msg", msg);
		return reply;
	}

	/** A small PNG of one colour, the placeholder picture the server serves. */
	public static byte[] solidPng(int width, int height, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
			for (int y = 0; y < height; y++) {
				deflate.write(0);
				for (int x = 0; x < width; x++) {
					deflate.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
				}
			}
			deflate.close();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			header.write(new byte[] { 0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0 });
			chunk(png, "IHDR", header.toByteArray());
			chunk(png, "IDAT", raw.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] length = { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length };
		out.write(length);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	// ---- HTTP ----

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
				String name = path.substring(7);
				body = files.get(name);
				type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
			} else {
				int at = path.indexOf("/clientapi.php/");
				Endpoint endpoint = at < 0 ? null : endpoints.get(path.substring(at + 15).toLowerCase(Locale.ROOT));
				if (endpoint == null) {
					status = 404;
					body = fail("no such request: " + path).toString().getBytes(StandardCharsets.UTF_8);
				} else {
					body = endpoint.handle(parse(exchange)).toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (RuntimeException e) {
			status = 500;
			body = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Request parse(HttpExchange exchange) throws IOException {
		Request request = new Request();
		byte[] body = exchange.getRequestBody().readAllBytes();
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			decodeForm(query, request.params);
		}
		int boundaryAt = contentType.indexOf("boundary=");
		if (contentType.startsWith("multipart/form-data") && boundaryAt >= 0) {
			parseMultipart(body, ("--" + contentType.substring(boundaryAt + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1), request);
		} else {
			decodeForm(new String(body, StandardCharsets.UTF_8), request.params);
		}
		return request;
	}

	private static void decodeForm(String form, Map<String, String> params) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, byte[] boundary, Request request) {
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headersAt = start + boundary.length + 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersAt);
			int next = indexOf(body, boundary, headersAt);
			if (headersEnd < 0 || next < 0) {
				return;
			}
			String headers = new String(body, headersAt, headersEnd - headersAt, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = attribute(headers, "name");
			if (attribute(headers, "filename") != null) {
				List<byte[]> list = request.files.get(name);
				if (list == null) {
					list = new ArrayList<byte[]>();
					request.files.put(name, list);
				}
				list.add(content);
			} else if (name != null) {
				request.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf(" " + name + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + name + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int from = at + name.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
