// Stand-in server: teacher and student profiles, teacher reviews, teacher list and search, articles.
package stubserver;

import java.util.*;
import org.json.*;

final class ProfileApi extends Part {
	ProfileApi(StubServer s) {
		super(s);
		s.on("/teacher/detail", r -> tutor(teacher(r.needNum("user_id")), r.viewer()));
		s.on("/teacher/home", r -> obj("user", tutor(teacher(r.uid()), r.viewer())));
		s.on("/teacher/comments", this::teacherComments);
		s.on("/teacher/list", this::teacherList);
		s.on("/teacher/sign", this::saveSign);
		s.on("/student/detail", r -> student(s.user(r.needNum("user_id")), r.viewer()));
		s.on("/article/list", this::articleList);
		s.on("/article/detail", this::articleDetail);
	}

	private JSONObject teacher(int id) {
		JSONObject u = s.user(id);
		if (u.optInt("user_type") != 2) throw fail("该用户不是老师");
		return u;
	}

	/** uid, create_time (created_at of the last review shown; empty/0 = newest) -> {has_more, reviews[R]}, 10 a page. */
	JSONObject teacherComments(Req r) throws Exception {
		String cursor = r.str("create_time");
		List<JSONObject> l = where(reviewsOf(teacher(r.needNum("uid")).optInt("user_id")),
				v -> cursor.matches("0?") || fmt(v.optLong("ts")).compareTo(cursor) < 0);
		return obj("has_more", l.size() > 10, "reviews", map(page(l, 1, 10), this::review));
	}

	/**
	 * keyword (name, school or subject) -> matching teachers (the teacher search, open to everyone); else user_id of
	 * a student -> that student's teachers; else all teachers. sortname: popular (most good reviews first), asc / desc
	 * (by price), else by id. {contacts:[C1]}.
	 */
	JSONObject teacherList(Req r) throws Exception {
		String kw = r.str("keyword"), sort = r.str("sortname");
		int me = r.viewer();
		JSONObject who = s.users.get(r.num("user_id", 0));
		List<JSONObject> l = kw.isEmpty() && who != null && who.optInt("user_type") == 1 ? tutorsOf(who.optInt("user_id"))
				: where(s.users.values(), u -> u.optInt("user_type") == 2
						&& (u.optString("name") + u.optString("nick_name") + u.optString("school") + u.optString("subject")).contains(kw));
		Comparator<JSONObject> price = Comparator.comparingDouble(u -> u.optDouble("online_price"));
		if (sort.equals("popular")) l.sort(Comparator.comparingInt((JSONObject u) -> u.optInt("good_review")).reversed());
		else if (sort.equals("asc")) l.sort(price);
		else if (sort.equals("desc")) l.sort(price.reversed());
		return obj("contacts", map(l, u -> contact(u, me)));
	}

	/** sign_text (at most 60 characters) -> saved on the session user. */
	JSONObject saveSign(Req r) throws Exception {
		if (r.str("sign_text").length() > 60) throw fail("签名不能超过60个字");
		r.user().put("sign_text", r.str("sign_text"));
		return obj("notify_text", "保存成功");
	}

	/**
	 * author_id (empty = all), update_time (cursor "yyyy-MM-dd HH:mm:ss"; empty = newest), greater (1 = newer than
	 * the cursor, else older), limit (10) -> {has_more, articles[{doc_id, update_time, title, summary}]}, newest first.
	 */
	JSONObject articleList(Req r) throws Exception {
		int author = r.num("author_id", 0), limit = Math.max(1, r.num("limit", 10));
		String cur = r.str("update_time");
		boolean greater = r.str("greater").equals("1");
		List<JSONObject> l = newest(where(s.articles.values(), a -> (author == 0 || a.optInt("author_id") == author)
				&& (cur.matches("0?") || (greater ? fmt(a.optLong("ts")).compareTo(cur) > 0 : fmt(a.optLong("ts")).compareTo(cur) < 0))));
		return obj("has_more", l.size() > limit, "articles",
				map(page(l, 1, limit), a -> pick(a, "doc_id", "title", "summary").put("update_time", fmt(a.optLong("ts")))));
	}

	/** doc_id -> {doc_id, update_time, title, text, summary, rich_text (HTML)}. */
	JSONObject articleDetail(Req r) throws Exception {
		JSONObject a = s.articles.get(r.needNum("doc_id"));
		if (a == null) throw fail("文章不存在");
		return pick(a, "doc_id", "title", "summary", "text").put("update_time", fmt(a.optLong("ts")))
				.put("rich_text", "<p>" + a.optString("text").replace("\n", "</p><p>") + "</p>");
	}
}
