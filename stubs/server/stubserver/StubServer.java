// Stand-in backend server: a small in-memory HTTP API on 127.0.0.1, seeded from seed.json.
package stubserver;

import com.sun.net.httpserver.*;
import java.io.File;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.Files;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import org.json.*;

/**
 * The stand-in server. Every reply is HTTP 200 {"code":int,"detail":{}}; code 0 = ok, 1 = error,
 * 1000 = not logged in. Times: chat timestamps / last_chat_time / sync ts are microseconds (the app
 * compares them with currentTimeMillis()*1000); question and money-log timestamps and the log cursor
 * are seconds (the app sorts by their int difference); list cursors are ids, else display times,
 * "yyyy-MM-dd HH:mm:ss" strings; the tribe ltv is milliseconds. Stored "ts" values are milliseconds.
 * State is public for tests; lock on the server when changing it.
 */
public final class StubServer {
	public static final String API = "/api/v1.1";
	public static final String DEFAULT_SEED = "stubs/server/seed.json";
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
	static final Charset UTF8 = StandardCharsets.UTF_8, ISO = StandardCharsets.ISO_8859_1;
	static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

	/** A stored file, served at /files/&lt;id&gt;/&lt;name&gt;. */
	public record Upload(String id, String name, String type, String mime, byte[] data, int userId) {}

	/** Thrown by handlers: becomes {code, detail:{err_content}}. */
	public static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final int code;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	interface Api {
		JSONObject call(Req r) throws Exception;
	}

	// ---- state ----
	public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	/** session token -> user id */
	public final Map<String, Integer> sessions = new LinkedHashMap<>();
	public final Map<String, JSONObject> xuetuans = new LinkedHashMap<>();
	public final Map<Integer, JSONObject> courses = new LinkedHashMap<>(), tribes = new LinkedHashMap<>(),
			posts = new LinkedHashMap<>(), comments = new LinkedHashMap<>(), questions = new LinkedHashMap<>(),
			articles = new LinkedHashMap<>();
	public final List<JSONObject> messages = new ArrayList<>(), reviews = new ArrayList<>(),
			incomeLogs = new ArrayList<>(), withdrawLogs = new ArrayList<>(), feedback = new ArrayList<>(),
			recommend = new ArrayList<>(), categories = new ArrayList<>(), subjects = new ArrayList<>(), ads = new ArrayList<>(), emotionPacks = new ArrayList<>();
	/** user id + "|" + conversation key -> last read chat timestamp */
	public final Map<String, Long> readMarks = new HashMap<>();
	/** mobile -> the SMS code last sent to it. */
	public final Map<String, String> smsCodes = new HashMap<>();
	public final Map<String, Upload> uploads = new LinkedHashMap<>();
	/** latest app version: latest_version_code, latest_version_name, force_upgrade, descriptions */
	public JSONObject app;
	public JSONObject system, custom;
	JSONObject userDefaults;

	final Map<String, Api> routes = new HashMap<>();
	private final HttpServer http;
	private final String host;
	private int nextId = 1000;
	private long lastMicros;

	private StubServer(int port, File seed) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		host = "http://127.0.0.1:" + http.getAddress().getPort();
		load(seed != null ? seed : new File(System.getProperty("stubserver.seed", DEFAULT_SEED)));
		new AuthApi(this);
		new ChatApi(this);
		new TribeApi(this);
		new XuetuanApi(this);
		new ProfileApi(this);
		new MoneyApi(this);
		new FindApi(this);
		new EmotionApi(this);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
	}

	/**
	 * Starts on 127.0.0.1:port (0 = any free port), seeded from the file; null = system property
	 * "stubserver.seed", else stubs/server/seed.json relative to the working directory.
	 */
	public static StubServer start(int port, File dataFileOrNull) {
		try {
			return new StubServer(port, dataFileOrNull);
		} catch (Exception e) {
			throw new IllegalStateException("stub server failed to start", e);
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? new File(args[1]) : null);
		System.out.println("stub server at " + s.baseUrl());
		Thread.currentThread().join();
	}

	public String baseUrl() {
		return host + API;
	}

	public String host() {
		return host;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		((ExecutorService) http.getExecutor()).shutdownNow();
	}

	/** Sets the version the upgrade endpoint reports. */
	public synchronized void setLatestVersion(int code, String name, boolean force, String... descriptions) {
		try {
			app.put("latest_version_code", code).put("latest_version_name", name).put("force_upgrade", force)
					.put("descriptions", new JSONArray(Arrays.asList(descriptions)));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Finds a user by login identity (null if none). */
	public synchronized JSONObject findUser(String identity) {
		for (JSONObject u : users.values())
			if (identity.equals(u.optString("identity"))) return u;
		return null;
	}

	// ---- seed ----
	private void load(File f) throws Exception {
		String text = new String(Files.readAllBytes(f.toPath()), UTF8).replace("{host}", host);
		JSONObject d = new JSONObject(text);
		app = d.getJSONObject("app");
		system = d.getJSONObject("system");
		custom = d.getJSONObject("custom");
		userDefaults = d.getJSONObject("user_defaults");
		addUpload("img", "face.png", "builtin", "image/png", Base64.getDecoder().decode(PNG), 0);
		addUpload("apk", app.optString("apk_name", "app.apk"), "builtin", "application/vnd.android.package-archive",
				"stand-in package".getBytes(UTF8), 0);
		for (JSONObject u : list(d, "users")) {
			JSONObject defs = new JSONObject(userDefaults.toString()); // a fresh copy: arrays are not shared
			for (Iterator<String> it = defs.keys(); it.hasNext();) {
				String k = it.next();
				if (!u.has(k)) u.put(k, defs.get(k));
			}
			if (!u.has("nick_name")) u.put("nick_name", u.getString("name"));
			users.put(u.getInt("user_id"), u);
		}
		JSONArray none = new JSONArray();
		for (JSONObject x : list(d, "xuetuans")) {
			xuetuans.put(x.getString("channel_id"), def(x, "members", none, "notices", none, "tags", none, "join_cost", 0));
			for (JSONObject c : list(x, "courses")) {
				courses.put(c.getInt("course_id"), def(c.put("channel_id", x.getString("channel_id")), "status", 0, "desc", "", "length", "", "boards", none,
						"start_timestamp_actual", "", "end_timestamp_actual", ""));
				JSONArray ran = c.optJSONArray("ran"); // [start, end] in minutes ago, for courses that already ran
				if (ran != null) {
					long now = System.currentTimeMillis(), a = now - ran.getLong(0) * 60000, b = now - ran.getLong(1) * 60000;
					c.put("start_ms", a).put("start_us", a * 1000).put("end_us", b * 1000).put("start_timestamp_actual", fmt(a))
							.put("end_timestamp_actual", fmt(b)).remove("ran");
				}
			}
			x.remove("courses");
			int i = 0;
			for (JSONObject n : list(x, "notices")) n.put("notice_index", ++i);
		}
		for (JSONObject t : list(d, "tribes")) tribes.put(t.getInt("id"), def(t, "followers", none));
		for (JSONObject p : list(d, "posts")) posts.put(p.getInt("id"), def(p, "stars", none, "images", none, "views", 0, "is_top", false));
		for (JSONObject c : list(d, "comments")) comments.put(c.getInt("id"), def(c, "stars", none, "images", none, "del", 0, "reply_to", 0));
		for (JSONObject q : list(d, "questions"))
			questions.put(q.getInt("question_id"), def(q, "comments", none, "attachs", none, "answer_attachs", none, "answer_text", "",
					"live_seconds", 0, "review", new JSONObject()));
		for (JSONObject a : list(d, "articles")) articles.put(a.getInt("doc_id"), a);
		for (JSONObject m : list(d, "messages")) {
			m.put("conv", m.has("channel") ? "c" + m.getString("channel") : pairKey(m.getInt("sender_id"), m.getInt("to")));
			m.put("timestamp", m.getLong("ts") * 1000).put("uuid", UUID.randomUUID().toString());
			messages.add(m);
		}
		messages.sort(Comparator.comparingLong(m -> m.optLong("timestamp")));
		reviews.addAll(list(d, "reviews"));
		incomeLogs.addAll(list(d, "income_logs"));
		withdrawLogs.addAll(list(d, "withdraw_logs"));
		recommend.addAll(list(d, "recommend"));
		categories.addAll(list(d, "categories"));
		subjects.addAll(list(d, "subjects"));
		ads.addAll(list(d, "ads"));
		emotionPacks.addAll(list(d, "emotion_packs"));
	}

	/** Puts the missing keys (arrays are copied, never shared). */
	static JSONObject def(JSONObject o, Object... kv) throws Exception {
		for (int i = 0; i < kv.length; i += 2)
			if (!o.has((String) kv[i])) o.put((String) kv[i], kv[i + 1] instanceof JSONArray ? new JSONArray() : kv[i + 1]);
		return o;
	}

	/** Objects of an array; an "ago" key (minutes) becomes "ts" (epoch ms). */
	static List<JSONObject> list(JSONObject o, String key) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject e = a.getJSONObject(i);
			if (e.has("ago")) e.put("ts", System.currentTimeMillis() - e.getLong("ago") * 60000L).remove("ago");
			out.add(e);
		}
		return out;
	}

	// ---- helpers used by the handlers ----
	void on(String path, Api api) {
		routes.put(path, api);
	}

	synchronized int newId() {
		return ++nextId;
	}

	/** A unique, increasing chat timestamp in microseconds. */
	synchronized long micros() {
		lastMicros = Math.max(lastMicros + 1, System.currentTimeMillis() * 1000);
		return lastMicros;
	}

	static String fmt(long ms) {
		return FMT.format(Instant.ofEpochMilli(ms));
	}

	static String pairKey(int a, int b) {
		return "p" + Math.min(a, b) + "_" + Math.max(a, b);
	}

	JSONObject user(int id) {
		JSONObject u = users.get(id);
		if (u == null) throw new Fail(1, "用户不存在");
		return u;
	}

	JSONObject xuetuan(String id) {
		JSONObject x = xuetuans.get(id);
		if (x == null) throw new Fail(1, "学团不存在");
		return x;
	}

	synchronized Upload addUpload(String id, String name, String type, String mime, byte[] data, int uid) {
		Upload u = new Upload(id != null ? id : String.valueOf(newId()), name, type, mime, data, uid);
		uploads.put(u.id(), u);
		return u;
	}

	String fileUrl(Upload u) {
		return host + "/files/" + u.id() + "/" + URLEncoder.encode(u.name(), UTF8).replace("+", "%20");
	}

	/** Creates a session for the user and returns its token. */
	synchronized String newSession(int uid) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, uid);
		return sid;
	}

	// ---- HTTP ----
	private void handle(HttpExchange ex) {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				String[] a = path.split("/");
				Upload u;
				synchronized (this) {
					u = a.length > 2 ? uploads.get(a[2]) : null;
				}
				send(ex, u == null ? 404 : 200, u == null ? "text/plain" : u.mime(), u == null ? "not found".getBytes(UTF8) : u.data());
				return;
			}
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Req r = new Req(this, path, "POST".equals(ex.getRequestMethod()), p, cookie(ex.getRequestHeaders().getFirst("Cookie")));
			if (ct.startsWith("multipart/form-data")) multipart(body, ct, r);
			else form(new String(body, UTF8), p);
			Api api = path.startsWith(API) ? routes.get(path.substring(API.length())) : null;
			JSONObject reply;
			try {
				if (api == null) throw new Fail(1, "接口不存在");
				JSONObject detail;
				synchronized (this) {
					detail = api.call(r);
				}
				reply = new JSONObject().put("code", 0).put("detail", detail != null ? detail : new JSONObject());
			} catch (Fail f) {
				reply = error(f.code, f.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				reply = error(1, "服务器错误: " + e);
			}
			if (r.newSid != null) ex.getResponseHeaders().add("Set-Cookie", "sid=" + r.newSid + "; Path=/");
			send(ex, api == null ? 404 : 200, (r.html != null ? "text/html" : "application/json") + "; charset=utf-8",
					(r.html != null ? r.html : reply.toString()).getBytes(UTF8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static JSONObject error(int code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("detail", new JSONObject().put("err_content", msg));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}

	private static String cookie(String header) {
		Matcher m = Pattern.compile("(?:^|;)\\s*sid=([^;]*)").matcher(String.valueOf(header));
		return m.find() ? m.group(1) : null;
	}

	private static void form(String s, Map<String, String> p) {
		for (String kv : s == null ? new String[0] : s.split("&")) {
			String[] a = kv.split("=", 2);
			if (!a[0].isEmpty()) p.put(URLDecoder.decode(a[0], UTF8), a.length > 1 ? URLDecoder.decode(a[1], UTF8) : "");
		}
	}

	/** Text parts go to the params; the part with a filename (the "file" field) to r.file*. */
	private static void multipart(byte[] b, String ct, Req r) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (!m.find()) return;
		for (String part : new String(b, ISO).split(Pattern.quote("--" + m.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = new String(part.substring(0, h).getBytes(ISO), UTF8), name = attr(head, "name"), file = attr(head, "filename");
			byte[] v = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO);
			if (file != null && (r.fileData == null || "file".equals(name))) {
				Matcher t = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
				r.fileName = file.isEmpty() ? "file" : file.replaceAll(".*[/\\\\]", "");
				r.fileData = v;
				r.fileMime = t.find() ? t.group(1) : "application/octet-stream";
			} else if (name != null && file == null) r.p.put(name, new String(v, UTF8));
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
