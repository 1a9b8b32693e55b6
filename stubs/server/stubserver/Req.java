// Stand-in server: one parsed request (params from query string, form body or multipart, plus the session).
package stubserver;

import java.util.Map;
import org.json.JSONObject;

final class Req {
	final StubServer s;
	final String path;
	/** true for a POST request */
	final boolean post;
	final Map<String, String> p;
	final String sid;
	/** set by a handler: a new session cookie, or an HTML page to send instead of JSON */
	String newSid, html;
	String fileName, fileMime;
	byte[] fileData;

	Req(StubServer s, String path, boolean post, Map<String, String> p, String sid) {
		this.s = s;
		this.path = path;
		this.post = post;
		this.p = p;
		this.sid = sid;
	}

	/** The trimmed param, "" when missing or the literal "null". */
	String str(String k) {
		String v = p.get(k);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	String need(String k) {
		String v = str(k);
		if (v.isEmpty()) throw new StubServer.Fail(1, "缺少参数 " + k);
		return v;
	}

	long lng(String k, long def) {
		try {
			return (long) Double.parseDouble(str(k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	int num(String k, int def) {
		return (int) lng(k, def);
	}

	int needNum(String k) {
		need(k);
		long v = lng(k, Long.MIN_VALUE);
		if (v == Long.MIN_VALUE) throw new StubServer.Fail(1, "参数错误 " + k);
		return (int) v;
	}

	JSONObject userOrNull() {
		Integer id = sid == null ? null : s.sessions.get(sid);
		return id == null ? null : s.users.get(id);
	}

	JSONObject user() {
		JSONObject u = userOrNull();
		if (u == null) throw new StubServer.Fail(1000, "请先登录");
		return u;
	}

	int uid() {
		return user().optInt("user_id");
	}

	/** The viewer's id, or 0 when not logged in. */
	int viewer() {
		JSONObject u = userOrNull();
		return u == null ? 0 : u.optInt("user_id");
	}
}
