// Stand-in server: xuetuans (study groups), their notices and members, and their courses.
package stubserver;

import java.util.*;
import org.json.*;

/** Roles: 4 leader, 5 member, 0 none. Course status: 0 not started, 1 in lesson, 2 ended. */
final class XuetuanApi extends Part {
	XuetuanApi(StubServer s) {
		super(s);
		s.on("/xuetuan/detail", this::detail);
		s.on("/xuetuan/join", this::join);
		s.on("/xuetuan/leave", this::leave);
		s.on("/xuetuan/quit", this::leave);
		s.on("/xuetuan/modify", this::modify);
		s.on("/xuetuan/notice", this::publishNotice);
		s.on("/xuetuan/mine", this::mine);
		s.on("/xuetuan/of_user", r -> obj("xuetuans", map(xuetuansOf(s.user(r.needNum("user_id")).optInt("user_id")), x -> xt(x, r.viewer()))));
		s.on("/xuetuan/find", this::find);
		s.on("/xuetuan/members", this::members);
		s.on("/xuetuan/notices", this::notices);
		s.on("/xuetuan/notice_detail", this::noticeDetail);
		s.on("/xuetuan/courses", r -> obj("courses", map(coursesOf(s.xuetuan(r.need("channel_id")).optString("channel_id")), Part::ci)));
		s.on("/course/unstarted", r -> obj("courses", map(where(coursesOf(s.xuetuan(r.need("channel_id")).optString("channel_id")),
				c -> c.optInt("status") == 0), Part::ci)));
		s.on("/course/start", this::start);
		s.on("/course/end", this::end);
		s.on("/course/pic", this::pic);
		s.on("/course/edit", this::edit);
		s.on("/course/hide", r -> obj("hidden", course(r).put("hidden", r.num("hide", 1) == 1).get("hidden")));
		s.on("/course/playback", this::playback);
	}

	private JSONObject leaderOnly(Req r) {
		JSONObject x = s.xuetuan(r.need("channel_id"));
		if (role(x, r.uid()) != 4) throw fail("只有团长可以操作");
		return x;
	}

	/** A member entry {user_id, nick_name, name, photo_url, user_type, school, sex, level, sign_text, role}. */
	private JSONObject member(int uid, JSONObject x) throws Exception {
		JSONObject u = s.user(uid);
		return pick(u, "user_id", "nick_name", "name", "user_type", "school", "sex", "level", "sign_text").put("photo_url", u.optString("photo")).put("role", role(x, uid));
	}

	private List<JSONObject> notes(JSONObject x) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = x.getJSONArray("notices");
		for (int i = a.length() - 1; i >= 0; i--) l.add(a.getJSONObject(i));
		return l;
	}

	/** channel_id -> {xuetuan: XD} (XD = X plus the detail keys; course = the current, else the last course). */
	JSONObject detail(Req r) throws Exception {
		JSONObject x = s.xuetuan(r.need("channel_id")), v = r.userOrNull(), d = xt(x, r.viewer());
		String id = x.optString("channel_id");
		double cost = x.optDouble("join_cost", 0);
		JSONArray mem = x.getJSONArray("members"), ms = new JSONArray();
		for (int i = 0; i < mem.length(); i++) ms.put(member(mem.getInt(i), x));
		d.put("current_user_role", role(x, r.viewer())).put("is_free", cost <= 0).put("join_cost", cost)
				.put("balance_is_enough", v != null && v.optDouble("balance", 0) >= cost ? 1 : 0).put("wap_url", pageUrl("home?channel_id=" + id))
				.put("leaders", new JSONArray().put(member(x.optInt("leader"), x))).put("members", ms)
				.put("public_notices", map(notes(x), n -> pick(n, "title", "text")));
		List<JSONObject> cs = coursesOf(id);
		JSONObject c = currentCourse(id) != null ? currentCourse(id) : cs.isEmpty() ? null : cs.get(cs.size() - 1);
		if (c != null) d.put("course", pick(c, "title", "status").put("count", cs.size()).put("start_timestamp", c.optString("start_timestamp_plan"))
				.put("all_end", currentCourse(id) == null));
		JSONObject t = s.tribes.get(x.optInt("tribe_id"));
		if (t != null) {
			List<JSONObject> top = where(s.posts.values(), p -> p.optInt("tribe_id") == t.optInt("id") && !p.optBoolean("deleted") && p.optBoolean("is_top"));
			d.put("tribe", tr(t).put("id", t.optInt("id")).putOpt("post", top.isEmpty() ? null : pick(top.get(0), "title").put("top", true)));
		}
		return obj("xuetuan", d);
	}

	private void note(JSONObject x, String text) throws Exception {
		s.messages.add(obj("conv", "c" + x.optString("channel_id"), "uuid", UUID.randomUUID().toString(), "sender_id", 0, "type", 1,
				"text", text, "timestamp", s.micros()));
	}

	/** channel_id -> {err_code:0, err_content:"", attention}; a paid xuetuan takes join_cost from the balance. */
	JSONObject join(Req r) throws Exception {
		JSONObject u = r.user(), x = s.xuetuan(r.need("channel_id"));
		double cost = Math.max(0, x.optDouble("join_cost", 0));
		if (role(x, u.optInt("user_id")) > 0) throw fail("你已经是该学团成员");
		if (size(x) >= x.optInt("max_num_of_users")) throw fail("学团人数已满");
		if (u.optDouble("balance", 0) < cost) throw fail("余额不足");
		u.put("balance", u.optDouble("balance", 0) - cost);
		x.getJSONArray("members").put(u.optInt("user_id"));
		note(x, u.optString("nick_name") + " 加入了学团");
		return obj("err_code", 0, "err_content", "", "attention", x.optString("attention", "欢迎加入" + x.optString("channel_name")), "notify_text", "加入成功");
	}

	/** LEAVE and QUIT: channel_id -> leaves (not the leader); {err_code:0, err_content:"", attention:""}. */
	JSONObject leave(Req r) throws Exception {
		JSONObject u = r.user(), x = s.xuetuan(r.need("channel_id"));
		int role = role(x, u.optInt("user_id"));
		if (role != 5) throw fail(role == 4 ? "团长不能退出学团" : "你不是该学团成员");
		drop(x.getJSONArray("members"), u.optInt("user_id"));
		note(x, u.optString("nick_name") + " 退出了学团");
		return obj("err_code", 0, "err_content", "", "attention", "", "notify_text", "已退出学团");
	}

	/** channel_id, channel_name, description [, photo_url] (leader). */
	JSONObject modify(Req r) throws Exception {
		JSONObject x = leaderOnly(r);
		for (String k : new String[] {"channel_name", "description", "photo_url"})
			if (!r.str(k).isEmpty()) x.put(k, r.str(k));
		return obj("notify_text", "保存成功");
	}

	/** channel_id, title, text (leader) -> {doc_id}. */
	JSONObject publishNotice(Req r) throws Exception {
		JSONArray ns = leaderOnly(r).getJSONArray("notices");
		int id = s.newId();
		ns.put(obj("doc_id", id, "title", r.need("title"), "text", r.need("text"), "ts", System.currentTimeMillis(), "notice_index", ns.length() + 1));
		return obj("doc_id", id, "notify_text", "发布成功");
	}

	/** page (1-based), page_size -> {has_more, xuetuans[X]} of the session user. */
	JSONObject mine(Req r) throws Exception {
		List<JSONObject> l = xuetuansOf(r.uid());
		int p = Math.max(1, r.num("page", 1)), n = r.num("page_size", 10);
		return obj("has_more", p * n < l.size(), "xuetuans", map(page(l, p, n), x -> xt(x, r.viewer())));
	}

	/**
	 * filter (day|week = most messages in that time, new = newest, else most members) [, p, action=more];
	 * action=search, top_category [, sub_category, p] (search selects the first sub-category when none is given)
	 * -> CAT {xuetuan[XI] 10 a page, top_category[ITEM],
	 * sub_category[ITEM] of the chosen top category, select_top/sub_category_id, p = the next page, total_in_lesson}.
	 */
	JSONObject find(Req r) throws Exception {
		int top = r.num("top_category", 0), p = Math.max(r.num("p", 1), 1);
		String f = r.str("filter");
		List<JSONObject> subs = new ArrayList<>();
		for (JSONObject c : where(s.categories, c -> c.optInt("id") == top))
			for (int i = 0; i < c.getJSONArray("subs").length(); i++) subs.add(c.getJSONArray("subs").getJSONObject(i));
		int sub = r.num("sub_category", 0) == 0 && r.str("action").equals("search") && !subs.isEmpty() ? subs.get(0).optInt("id") : r.num("sub_category", 0);
		long since = (System.currentTimeMillis() - (f.equals("day") ? 1 : 7) * 86400000L) * 1000;
		List<JSONObject> l = where(s.xuetuans.values(), x -> (top == 0 || x.optInt("top_category") == top) && (sub == 0 || x.optInt("sub_category") == sub));
		Comparator<JSONObject> by = f.equals("new") ? Comparator.comparingLong(x -> -x.optLong("ts"))
				: f.matches("day|week") ? Comparator.comparingInt(x -> -where(s.messages, m -> m.optString("conv").equals("c" + x.optString("channel_id"))
						&& m.optLong("timestamp") > since).size()) : Comparator.comparingInt(x -> -size(x));
		l.sort(by);
		Fn item = c -> pick(c, "id", "name", "icon", "rgb", "header_rgb");
		return obj("xuetuan", map(page(l, p, 10), x -> xi(x, r.viewer())), "top_category", map(s.categories, item), "sub_category", map(subs, item),
				"select_top_category_id", top, "select_sub_category_id", sub, "p", p + 1, "total_in_lesson",
				where(s.courses.values(), c -> c.optInt("status") == 1).size());
	}

	/** channel_id -> {members:[member entry]}, leader first. */
	JSONObject members(Req r) throws Exception {
		JSONObject x = s.xuetuan(r.need("channel_id"));
		JSONArray out = new JSONArray().put(member(x.optInt("leader"), x)), mem = x.getJSONArray("members");
		for (int i = 0; i < mem.length(); i++) out.put(member(mem.getInt(i), x));
		return obj("members", out);
	}

	/** One notice as the app parses it: {index, doc_id, title, text, summary, created_at_text}. */
	private JSONObject notice(JSONObject n) throws Exception {
		return pick(n, "title", "text").put("index", n.optInt("notice_index")).put("doc_id", n.optInt("doc_id", n.optInt("notice_index")))
				.put("summary", summary(n.optString("text"))).put("created_at_text", fmt(n.optLong("ts")));
	}

	/** channel_id [, index = older than this one] -> {has_more, notices[10 a page, newest first]}. */
	JSONObject notices(Req r) throws Exception {
		int before = r.num("index", 0);
		List<JSONObject> l = where(notes(s.xuetuan(r.need("channel_id"))), n -> before <= 0 || n.optInt("notice_index") < before);
		return obj("has_more", l.size() > 10, "notices", map(page(l, 1, 10), this::notice));
	}

	/** channel_id, index -> {notice}. */
	JSONObject noticeDetail(Req r) throws Exception {
		int i = r.needNum("index");
		List<JSONObject> l = where(notes(s.xuetuan(r.need("channel_id"))), n -> n.optInt("notice_index") == i);
		if (l.isEmpty()) throw fail("公告不存在");
		return obj("notice", notice(l.get(0)));
	}

	/** course_id -> the course; the session user must lead its xuetuan. */
	private JSONObject course(Req r) {
		JSONObject c = s.courses.get(r.needNum("course_id"));
		if (c == null) throw fail("课程不存在");
		if (role(s.xuetuan(c.optString("channel_id")), r.uid()) != 4) throw fail("只有团长可以操作课程");
		return c;
	}

	/** course_id, channel_id -> {status:1, course_id}. */
	JSONObject start(Req r) throws Exception {
		JSONObject c = course(r), cur = currentCourse(c.optString("channel_id"));
		if (c.optInt("status") != 0) throw fail("课程已经开始或结束");
		if (cur != null && cur.optInt("status") == 1) throw fail("已有课程正在进行");
		long now = System.currentTimeMillis();
		c.put("status", 1).put("start_ms", now).put("start_us", s.micros()).put("start_timestamp_actual", fmt(now));
		note(s.xuetuan(c.optString("channel_id")), "课程「" + c.optString("title") + "」开始上课");
		return pick(c, "status", "course_id");
	}

	/** course_id -> {course_id, seconds}; the leader's total_seconds_of_lesson grows by the lesson's length. */
	JSONObject end(Req r) throws Exception {
		JSONObject c = course(r), x = s.xuetuan(c.optString("channel_id")), l = s.user(x.optInt("leader"));
		if (c.optInt("status") != 1) throw fail("课程未在进行中");
		long now = System.currentTimeMillis(), secs = (now - c.optLong("start_ms")) / 1000;
		note(x, "课程「" + c.optString("title") + "」已结束");
		c.put("status", 2).put("end_us", s.micros()).put("end_timestamp_actual", fmt(now));
		l.put("total_seconds_of_lesson", l.optInt("total_seconds_of_lesson") + secs);
		return pick(c, "course_id").put("seconds", secs);
	}

	/** course_id, pic_url -> a new whiteboard {board_index, seq_num, bg_img} of the running lesson. */
	JSONObject pic(Req r) throws Exception {
		JSONObject c = course(r);
		if (c.optInt("status") != 1) throw fail("课程未在进行中");
		JSONArray b = c.getJSONArray("boards");
		b.put(obj("board_index", b.length(), "seq_num", b.length() + 1, "bg_img", r.need("pic_url")));
		return b.getJSONObject(b.length() - 1);
	}

	/** course_id (0/empty with channel_id = a new course), title, desc, start_timestamp_plan, end_timestamp_plan, length -> {course: CI}. */
	JSONObject edit(Req r) throws Exception {
		JSONObject c;
		if (r.num("course_id", 0) == 0) {
			int id = s.newId();
			c = obj("course_id", id, "channel_id", leaderOnly(r).optString("channel_id"), "status", 0, "title", r.need("title"),
					"boards", new JSONArray());
			for (String k : new String[] {"desc", "start_timestamp_plan", "end_timestamp_plan", "start_timestamp_actual", "end_timestamp_actual", "length"})
				c.put(k, "");
			s.courses.put(id, c);
		} else c = course(r);
		for (String k : new String[] {"title", "desc", "start_timestamp_plan", "end_timestamp_plan", "length"})
			if (r.p.containsKey(k)) c.put(k, r.str(k));
		return obj("course", ci(c), "notify_text", "保存成功");
	}

	/** course_id -> PB {meta_data{channel_id, name}, all_messages[M2 = CH chat + sender_photo], boards[{bg_img}], share_data{wap_url, photo, time_str}}. */
	JSONObject playback(Req r) throws Exception {
		JSONObject c = s.courses.get(r.needNum("course_id"));
		if (c == null || c.optInt("status") == 0) throw fail("课程还没有开始");
		JSONObject x = s.xuetuan(c.optString("channel_id"));
		long from = c.optLong("start_us"), to = c.optInt("status") == 2 ? c.optLong("end_us") : Long.MAX_VALUE;
		List<JSONObject> ms = where(s.messages, m -> m.optString("conv").equals("c" + x.optString("channel_id"))
				&& m.optLong("timestamp") >= from && m.optLong("timestamp") <= to);
		List<JSONObject> boards = new ArrayList<>();
		for (int i = 0; i < c.getJSONArray("boards").length(); i++) boards.add(c.getJSONArray("boards").getJSONObject(i));
		return obj("meta_data", obj("channel_id", x.optString("channel_id"), "name", c.optString("title")),
				"all_messages", map(ms, m -> chat(m, r.viewer()).put("sender_photo", chat(m, 0).optString("photo"))),
				"boards", map(boards, b -> pick(b, "bg_img")), "share_data", obj("wap_url", pageUrl("home?course_id=" + c.optInt("course_id")),
						"photo", x.optString("photo_url"), "time_str", c.optString("start_timestamp_actual")));
	}
}
