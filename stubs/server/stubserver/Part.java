// Stand-in server: base of the handler groups, holding the reply shapes that several groups share.
package stubserver;

import java.util.*;
import java.util.function.Predicate;
import org.json.*;

abstract class Part {
	final StubServer s;

	Part(StubServer s) {
		this.s = s;
	}

	interface Fn {
		Object apply(JSONObject o) throws Exception;
	}

	static StubServer.Fail fail(String msg) {
		return new StubServer.Fail(1, msg);
	}

	static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** A new object holding the given keys of src. */
	static JSONObject pick(JSONObject src, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, src.opt(k));
		return o;
	}

	static JSONArray map(Collection<JSONObject> l, Fn f) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : l) a.put(f.apply(o));
		return a;
	}

	static List<JSONObject> where(Collection<JSONObject> c, Predicate<JSONObject> p) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : c)
			if (p.test(o)) l.add(o);
		return l;
	}

	static List<JSONObject> newest(List<JSONObject> l) {
		l.sort((a, b) -> Long.compare(b.optLong("ts"), a.optLong("ts")));
		return l;
	}

	static boolean has(JSONArray a, Object v) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (String.valueOf(v).equals(a.optString(i))) return true;
		return false;
	}

	static void drop(JSONArray a, Object v) {
		for (int i = a.length() - 1; i >= 0; i--)
			if (String.valueOf(v).equals(a.optString(i))) a.remove(i);
	}

	static JSONArray ids(String csv) {
		JSONArray a = new JSONArray();
		for (String p : csv.split(","))
			if (!p.isBlank()) a.put(p.trim());
		return a;
	}

	/** One page (1-based) of a list. */
	static <T> List<T> page(List<T> l, int page, int size) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	static String summary(String text) {
		return text.length() > 40 ? text.substring(0, 40) + "…" : text;
	}

	static String fmt(long ms) {
		return StubServer.fmt(ms);
	}

	String pageUrl(String name) {
		return s.host() + StubServer.API + "/page/" + name;
	}

	// ---- users ----
	static String cid(int uid) {
		return "u_" + uid;
	}

	JSONObject brief(JSONObject u) throws Exception {
		return pick(u, "user_id", "name", "nick_name", "photo", "user_type", "school").put("cid", cid(u.optInt("user_id")));
	}

	/** SUBJ list: the subjects the user teaches, "choose" = true, "best" = the first one taught. */
	JSONArray subjectsOf(JSONObject u) throws Exception {
		JSONArray mine = u.optJSONArray("subjects");
		return map(where(s.subjects, c -> has(mine, c.optInt("subject_id"))), c -> pick(c, "subject_id", "name", "img", "description").put("choose", true)
				.put("best", mine != null && mine.optInt(0) == c.optInt("subject_id")));
	}

	List<JSONObject> reviewsOf(int teacher) {
		return newest(where(s.reviews, r -> r.optInt("teacher_id") == teacher));
	}

	/** R */
	JSONObject review(JSONObject r) throws Exception {
		JSONObject u = s.user(r.optInt("user_id"));
		return obj("created_at", fmt(r.optLong("ts")), "datetime", fmt(r.optLong("ts")), "name", u.optString("nick_name"),
				"photo", u.optString("photo"), "text", r.optString("text"), "user_id", u.optInt("user_id"), "score", r.optInt("score"),
				"source", r.optString("source", "Hongbao"));
	}

	/** T: the tutor profile, with the chat summary between the viewer and the tutor. */
	JSONObject tutor(JSONObject u, int viewer) throws Exception {
		JSONObject o = new JSONObject(u.toString());
		for (String k : new String[] {"password", "identity", "balance", "contacts"}) o.remove(k);
		int id = u.optInt("user_id");
		List<JSONObject> rs = reviewsOf(id);
		o.put("cid", cid(id)).put("wap_home_url", pageUrl("home?user_id=" + id)).put("subjects", subjectsOf(u))
				.put("reviews", obj("has_more", rs.size() > 5, "reviews", map(page(rs, 1, 5), this::review)))
				.put("xuetuans", map(where(s.xuetuans.values(), x -> x.optInt("leader") == id), x -> xt(x, viewer)))
				.put("articles", map(newest(where(s.articles.values(), a -> a.optInt("author_id") == id)),
						a -> pick(a, "doc_id", "title", "summary").put("update_time", fmt(a.optLong("ts")))))
				.put("tribes", map(where(s.tribes.values(), t -> has(t.optJSONArray("followers"), id)),
						t -> pick(t, "id", "name").put("icon", t.optString("logo"))));
		JSONObject last = viewer == 0 ? null : last(StubServer.pairKey(id, viewer));
		return o.put("last_chat_time", last == null ? 0 : last.optLong("timestamp")).put("last_chat_text", last == null ? "" : text(last))
				.put("unread_chat", viewer == 0 ? 0 : unread(viewer, StubServer.pairKey(id, viewer)));
	}

	/** The login / user-info detail: T plus the account keys, the student keys and teacher|student{id, name, nick_name, photo}. */
	JSONObject profile(JSONObject u, String sid) throws Exception {
		JSONObject o = tutor(u, 0), st = student(u, 0);
		for (String k : new String[] {"school2", "total_of_sloved_questin", "total_good_review", "tutors"}) o.put(k, st.get(k));
		JSONArray tr = o.getJSONArray("tribes");
		return o.put("account_id", u.optInt("user_id")).put("clan_id", tr.length() > 0 ? tr.getJSONObject(0).optInt("id") : 0)
				.put("session_key", sid).put(u.optInt("user_type") == 2 ? "teacher" : "student",
						pick(u, "name", "nick_name", "photo").put("id", u.optInt("user_id")));
	}

	/** S: the student profile. */
	JSONObject student(JSONObject u, int viewer) throws Exception {
		int id = u.optInt("user_id");
		JSONArray tl = map(tutorsOf(id), t -> pick(t, "photo", "user_id")), xl = map(xuetuansOf(id), x -> xt(x, viewer));
		return pick(u, "user_id", "name", "nick_name", "photo", "user_type", "sex", "province", "city", "grade", "level", "sign_text",
				"total_seconds_of_lesson").put("cid", cid(id)).put("school2", u.optString("school"))
				.put("total_of_sloved_questin", where(s.questions.values(), q -> q.optInt("student_id") == id && q.optInt("status") >= 20).size())
				.put("total_good_review", where(s.reviews, r -> r.optInt("user_id") == id && r.optInt("score") == 10).size())
				.put("tutors", obj("total", tl.length(), "list", tl)).put("xuetuans", obj("total", xl.length(), "list", xl));
	}

	/** Teachers of a user: leaders of the user's xuetuans and teachers among the user's contacts. */
	List<JSONObject> tutorsOf(int uid) {
		JSONObject u = s.users.get(uid);
		return where(s.users.values(), t -> t.optInt("user_type") == 2 && t.optInt("user_id") != uid
				&& (has(u.optJSONArray("contacts"), t.optInt("user_id")) || !where(xuetuansOf(uid), x -> x.optInt("leader") == t.optInt("user_id")).isEmpty()));
	}

	/** C1 / sync user entry (channel_type 1): a 1:1 contact with the chat summary for viewer me. */
	JSONObject contact(JSONObject peer, int me) throws Exception {
		JSONObject o = brief(peer).put("pid", peer.optInt("user_id")).put("channel_type", 1).put("subjects", subjectsOf(peer));
		for (String k : new String[] {"good_review", "education", "profession", "sign_text", "online_price"}) o.put(k, peer.opt(k));
		return summary(o, StubServer.pairKey(peer.optInt("user_id"), me), me, "unread_chat");
	}

	/** Adds last_chat_time/type/text/uid/username, the unread count (under unreadKey) and is_ated. */
	JSONObject summary(JSONObject o, String conv, int me, String unreadKey) throws Exception {
		JSONObject last = last(conv), u = last == null ? null : s.users.get(last.optInt("sender_id"));
		long mark = s.readMarks.getOrDefault(me + "|" + conv, 0L);
		if (last != null) o.put("last_chat_uid", last.optInt("sender_id")).put("last_chat_username", u == null ? "系统" : u.optString("nick_name"));
		return o.put("last_chat_time", last == null ? 0 : last.optLong("timestamp")).put("last_chat_type", last == null ? 1 : last.optInt("type", 1))
				.put("last_chat_text", last == null ? "" : text(last)).put(unreadKey, unread(me, conv))
				.put("is_ated", !where(s.messages, m -> m.optString("conv").equals(conv) && m.optLong("timestamp") > mark
						&& has(ids(m.optString("receiver_ids")), me)).isEmpty());
	}

	// ---- chat ----
	JSONObject last(String conv) {
		for (int i = s.messages.size() - 1; i >= 0; i--)
			if (s.messages.get(i).optString("conv").equals(conv)) return s.messages.get(i);
		return null;
	}

	int unread(int uid, String conv) {
		long mark = s.readMarks.getOrDefault(uid + "|" + conv, 0L);
		return where(s.messages, m -> m.optString("conv").equals(conv) && m.optLong("timestamp") > mark && m.optInt("sender_id") != uid).size();
	}

	static String text(JSONObject m) {
		int t = m.optInt("type", 1);
		return t == 2 ? "[图片]" : t == 3 ? "[语音]" : m.optString("text");
	}

	/** One chat message as the app reads it (CH); sender 0 is the system. */
	JSONObject chat(JSONObject m, int me) throws Exception {
		int id = m.optInt("sender_id");
		JSONObject u = s.users.get(id), x = s.xuetuans.get(m.optString("conv").substring(1));
		JSONObject o = pick(m, "uuid", "text", "timestamp", "audio_length", "extra_info").put("type", m.optInt("type", 1))
				.put("from", id == me ? "me" : u == null ? "system" : "others").put("uid", id).put("sender_id", id)
				.put("photo", (u == null ? s.system : u).optString("photo")).put("sender_user_type", u == null ? 3 : u.optInt("user_type"))
				.put("sender_name", u == null ? s.system.optString("name") : u.optString("nick_name")).put("not_show_timestamp", 0)
				.put("channel_role", x == null || !m.optString("conv").startsWith("c") ? 5 : role(x, id));
		if (m.has("blob_url")) o.put("blob_id", m.opt("blob_id")).put("blob_url", m.opt("blob_url")).put("blob_thumbnail_url", m.opt("blob_url"))
				.put("blob_name", m.opt("blob_name")).put("blob_size", m.optInt("blob_size"));
		return o;
	}

	// ---- xuetuans ----
	/** 4 = leader, 5 = member, 0 = not in the xuetuan. */
	static int role(JSONObject x, int uid) {
		return x.optInt("leader") == uid ? 4 : has(x.optJSONArray("members"), uid) ? 5 : 0;
	}

	List<JSONObject> xuetuansOf(int uid) {
		return where(s.xuetuans.values(), x -> role(x, uid) > 0);
	}

	static int size(JSONObject x) {
		return 1 + x.optJSONArray("members").length();
	}

	List<JSONObject> coursesOf(String channelId) {
		List<JSONObject> l = where(s.courses.values(), c -> c.optString("channel_id").equals(channelId) && !c.optBoolean("hidden"));
		l.sort(Comparator.comparing(c -> c.optString("start_timestamp_plan")));
		return l;
	}

	/** The running course, else the next unstarted one, else null. */
	JSONObject currentCourse(String channelId) {
		List<JSONObject> l = coursesOf(channelId), on = where(l, c -> c.optInt("status") == 1), next = where(l, c -> c.optInt("status") == 0);
		return !on.isEmpty() ? on.get(0) : !next.isEmpty() ? next.get(0) : null;
	}

	/** Adds next_lesson_time and lesson_status (0 in lesson, 2 a lesson is planned, 3 none). */
	JSONObject lesson(JSONObject o, JSONObject x) throws Exception {
		JSONObject c = currentCourse(x.optString("channel_id"));
		return o.put("next_lesson_time", c == null ? "" : c.optString("start_timestamp_plan")).put("lesson_status", c == null ? 3 : c.optInt("status") == 1 ? 0 : 2);
	}

	/** X */
	JSONObject xt(JSONObject x, int viewer) throws Exception {
		JSONObject l = s.user(x.optInt("leader")), last = last("c" + x.optString("channel_id"));
		int role = role(x, viewer);
		return lesson(pick(x, "channel_id", "channel_name", "channel_no", "description", "max_num_of_users", "photo_url", "tags"), x)
				.put("cid", x.optString("channel_id")).put("num_of_users", size(x)).put("current_user_in_this_xuetuan", role > 0)
				.put("last_chat_time", last == null ? 0 : last.optLong("timestamp")).put("can_join", role == 0 && size(x) < x.optInt("max_num_of_users"))
				.put("leaders", new JSONArray().put(pick(l, "user_id", "school", "sex").put("name", l.optString("nick_name")).put("photo_url", l.optString("photo"))));
	}

	/**
	 * XI: a xuetuan in the finder and tribe pages. leader: the leader's user_id, nick_name and photo_url, with the
	 * viewer's role in the xuetuan, its name, the viewer's unread count and read mark; created_at in seconds.
	 */
	JSONObject xi(JSONObject x, int viewer) throws Exception {
		JSONObject l = s.user(x.optInt("leader"));
		String conv = "c" + x.optString("channel_id");
		int role = role(x, viewer);
		Long mark = s.readMarks.get(viewer + "|" + conv);
		return lesson(obj("id", x.optString("channel_id"), "name", x.optString("channel_name"), "icon", x.optString("photo_url"),
				"user_count", size(x), "tags", x.optJSONArray("tags"), "leader", pick(l, "user_id", "nick_name").put("photo_url", l.optString("photo"))
						.put("channel_id", x.optString("channel_id")).put("role", role).put("role_name", role == 4 ? "团长" : role == 5 ? "团员" : "")
						.put("num_of_unread_chat", role == 0 ? 0 : unread(viewer, conv)).put("created_at", x.optLong("ts") / 1000)
						.put("last_chat_read_time", mark == null ? "" : String.valueOf(mark))), x);
	}

	/** CI */
	static JSONObject ci(JSONObject c) throws Exception {
		return pick(c, "course_id", "status", "channel_id", "start_timestamp_plan", "end_timestamp_plan", "start_timestamp_actual",
				"end_timestamp_actual", "length", "title", "desc");
	}

	// ---- tribes and posts ----
	/** TR (icon = logo too) */
	JSONObject tr(JSONObject t) throws Exception {
		List<JSONObject> ps = where(s.posts.values(), p -> p.optInt("tribe_id") == t.optInt("id") && !p.optBoolean("deleted"));
		return pick(t, "name", "logo").put("id", String.valueOf(t.optInt("id"))).put("icon", t.optString("logo")).put("post_count", ps.size())
				.put("incr_post_today", where(ps, p -> p.optLong("ts") > System.currentTimeMillis() - 86400000L).size())
				.put("follow_count", t.optJSONArray("followers").length());
	}

	List<JSONObject> commentsOf(int postId) {
		return where(s.comments.values(), c -> c.optInt("post_id") == postId);
	}

	/** TP (utime = the last comment's time) */
	JSONObject tp(JSONObject p, int viewer) throws Exception {
		JSONObject u = s.user(p.optInt("uid"));
		JSONArray img = p.optJSONArray("images");
		List<JSONObject> cs = where(commentsOf(p.optInt("id")), c -> c.optInt("del") == 0);
		long utime = cs.isEmpty() ? p.optLong("ts") : cs.get(cs.size() - 1).optLong("ts");
		return pick(p, "tribe_id", "title", "views").put("id", String.valueOf(p.optInt("id"))).put("uid", u.optInt("user_id"))
				.put("uname", u.optString("nick_name")).put("utype", u.optInt("user_type")).put("avatar", u.optString("photo"))
				.put("summary", summary(p.optString("content"))).put("thumb_image", img.optString(0)).put("first_image", img.optString(0))
				.put("image_count", img.length()).put("star_ct", p.optJSONArray("stars").length()).put("follow", has(p.optJSONArray("stars"), viewer))
				.put("comment_ct", cs.size()).put("utime", fmt(utime)).put("ctime", fmt(p.optLong("ts")));
	}

	/** Newest first; replies of the same time by id, the later first. */
	static final Comparator<JSONObject> NEWEST_REPLY = Comparator.comparingLong((JSONObject c) -> c.optLong("ts"))
			.thenComparingInt(c -> c.optInt("id")).reversed();

	/** Comments by others on the user's posts or replying to the user's comments, newest first. */
	List<JSONObject> inbox(int me) {
		List<JSONObject> l = where(s.comments.values(), c -> {
			JSONObject post = s.posts.get(c.optInt("post_id")), to = s.comments.get(c.optInt("reply_to"));
			return c.optInt("uid") != me && c.optInt("del") == 0 && post != null && !post.optBoolean("deleted")
					&& (to != null ? to.optInt("uid") : post.optInt("uid")) == me;
		});
		l.sort(NEWEST_REPLY);
		return l;
	}
}
