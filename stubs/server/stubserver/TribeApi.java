// Stand-in server: tribes (forums), posts, comments and stars.
package stubserver;

import java.time.*;
import java.util.*;
import org.json.*;

/** Post lists are newest first, 10 a page; "offset_id" = the last post id sent, "0" = no more. */
final class TribeApi extends Part {
	TribeApi(StubServer s) {
		super(s);
		s.on("/tribe/home", this::home);
		s.on("/tribe", this::tribe);
		s.on("/tribe/follow", this::follow);
		s.on("/post/new", this::newPost);
		s.on("/post/detail", this::detail);
		s.on("/post/comments", this::comments);
		s.on("/post/star", r -> star(post(r.needNum("id")), r));
		s.on("/post", this::postAction);
		s.on("/comment/star", r -> star(comment(r.needNum("id")), r));
		s.on("/comment/delete", this::commentDelete);
	}

	JSONObject tribe(int id) {
		JSONObject t = s.tribes.get(id);
		if (t == null) throw fail("部落不存在");
		return t;
	}

	JSONObject post(int id) {
		JSONObject p = s.posts.get(id);
		if (p == null || p.optBoolean("deleted")) throw fail("帖子不存在或已删除");
		return p;
	}

	JSONObject comment(int id) {
		JSONObject c = s.comments.get(id);
		if (c == null || c.optInt("del") == 1) throw fail("评论不存在或已删除");
		return c;
	}

	boolean chief(JSONObject post, int uid) {
		return uid != 0 && tribe(post.optInt("tribe_id")).optInt("chief") == uid;
	}

	/** {posts[TP], next cursor} of the posts (tribe 0 = all, author 0 = anyone) below offset_id. */
	private Object[] postPage(Req r, int tribe, int author) throws Exception {
		int offset = r.num("offset_id", Integer.MAX_VALUE), viewer = r.viewer();
		List<JSONObject> l = where(s.posts.values(), p -> !p.optBoolean("deleted") && p.optInt("id") < offset
				&& (tribe == 0 || p.optInt("tribe_id") == tribe) && (author == 0 || p.optInt("uid") == author));
		l.sort((a, b) -> b.optInt("id") - a.optInt("id"));
		return new Object[] {map(page(l, 1, 10), p -> tp(p, viewer)), l.size() > 10 ? l.get(9).optInt("id") : 0};
	}

	/** [offset_id] -> first page {hot_tribes[TR] (4 most followed), my_tribe[TR], posts, offset_id:String}; more {posts, offset_id}. */
	JSONObject home(Req r) throws Exception {
		Object[] pg = postPage(r, 0, 0);
		JSONObject d = obj("posts", pg[0], "offset_id", String.valueOf(pg[1]));
		if (!r.str("offset_id").isEmpty()) return d;
		List<JSONObject> hot = new ArrayList<>(s.tribes.values());
		hot.sort((a, b) -> b.optJSONArray("followers").length() - a.optJSONArray("followers").length());
		return d.put("hot_tribes", map(page(hot, 1, 4), this::tr))
				.put("my_tribe", map(where(s.tribes.values(), t -> has(t.optJSONArray("followers"), r.viewer())), this::tr));
	}

	/**
	 * id [+offset_id] -> first {tribe, posts, top_posts[{title, id, top, star}], new_offset_id:int, follow, xuetuan[XI]},
	 * more {posts, offset_id:int}. action=inbox [+t] -> {message[MSG] older than the reply t, t:String (the id of the last
	 * reply sent, "0" when none is left)}: replies to the user's
	 * posts (related_type 0) and comments (1). action=outbox [+offset_id] -> the user's posts {posts[AP], offset_id:String}.
	 */
	JSONObject tribe(Req r) throws Exception {
		if (r.str("action").equals("inbox")) return inbox(r);
		if (r.str("action").equals("outbox")) return outbox(r);
		JSONObject t = tribe(r.needNum("id"));
		int id = t.optInt("id");
		Object[] pg = postPage(r, id, 0);
		if (!r.str("offset_id").isEmpty()) return obj("posts", pg[0], "offset_id", pg[1]);
		return obj("tribe", tr(t), "posts", pg[0], "new_offset_id", pg[1], "follow", has(t.optJSONArray("followers"), r.viewer()),
				"top_posts", map(where(s.posts.values(), p -> p.optInt("tribe_id") == id && p.optBoolean("is_top") && !p.optBoolean("deleted")),
						p -> pick(p, "title").put("id", String.valueOf(p.optInt("id"))).put("top", true).put("star", p.getJSONArray("stars").length() > 0)),
				"xuetuan", map(where(s.xuetuans.values(), x -> x.optInt("tribe_id") == id), x -> xi(x, r.viewer())));
	}

	private JSONObject inbox(Req r) throws Exception {
		JSONObject from = s.comments.get(r.num("t", 0));
		List<JSONObject> l = page(where(inbox(r.uid()), c -> from == null || NEWEST_REPLY.compare(c, from) > 0), 1, 10);
		return obj("t", l.isEmpty() ? "0" : String.valueOf(l.get(l.size() - 1).optInt("id")), "message", map(l, c -> {
			JSONObject p = s.posts.get(c.optInt("post_id")), to = s.comments.get(c.optInt("reply_to")), u = s.user(c.optInt("uid"));
			JSONArray pi = p.getJSONArray("images"), ci = c.getJSONArray("images");
			return obj("related_type", to == null ? 0 : 1, "related_id", p.optInt("id"), "related_img_count", pi.length(),
					"related_img", pi.optString(0), "related_content", to == null ? p.optString("title") : to.optString("content"),
					"uid", String.valueOf(u.optInt("user_id")), "name", u.optString("nick_name"), "avatar", u.optString("photo"),
					"content", c.optString("content"), "image_count", ci.length(), "image", ci.optString(0), "ctime", fmt(c.optLong("ts")));
		}));
	}

	private JSONObject outbox(Req r) throws Exception {
		Object[] pg = postPage(r, 0, r.uid());
		JSONArray in = (JSONArray) pg[0];
		for (int i = 0; i < in.length(); i++) {
			JSONObject o = in.getJSONObject(i), p = s.posts.get(Integer.parseInt(o.getString("id")));
			LocalDate d = Instant.ofEpochMilli(p.optLong("ts")).atZone(ZoneId.systemDefault()).toLocalDate();
			o.put("tribe_name", tribe(p.optInt("tribe_id")).optString("name")).put("year", "" + d.getYear()).put("month", d.getMonthValue() + "月")
					.put("day", String.format("%02d", d.getDayOfMonth())).put("is_today", d.equals(LocalDate.now()));
		}
		return obj("posts", in, "offset_id", String.valueOf(pg[1]));
	}

	/** id [, _method=delete to unfollow]. */
	JSONObject follow(Req r) throws Exception {
		JSONArray f = tribe(r.needNum("id")).getJSONArray("followers");
		drop(f, r.uid());
		if (r.str("_method").equals("delete")) return obj("notify_text", "已取消关注");
		f.put(r.uid());
		return obj("notify_text", "关注成功");
	}

	/** tribe_id, title, content, images (CSV of URLs) -> {id}. */
	JSONObject newPost(Req r) throws Exception {
		int me = r.uid(), tribe = tribe(r.needNum("tribe_id")).optInt("id"), id = s.newId();
		JSONArray images = ids(r.str("images"));
		String title = r.need("title");
		if (r.str("content").isEmpty() && images.length() == 0) throw fail("请填写内容或添加图片");
		s.posts.put(id, obj("id", id, "tribe_id", tribe, "uid", me, "title", title, "content", r.str("content"), "images", images,
				"ts", System.currentTimeMillis(), "views", 0, "stars", new JSONArray(), "is_top", false));
		return obj("id", id, "notify_text", "发布成功");
	}

	/** CM */
	private JSONObject cm(JSONObject c, int viewer) throws Exception {
		JSONObject u = s.user(c.optInt("uid")), to = s.comments.get(c.optInt("reply_to"));
		boolean del = c.optInt("del") == 1;
		return pick(c, "floor_no", "reply_to", "del").put("id", String.valueOf(c.optInt("id"))).put("uid", String.valueOf(u.optInt("user_id")))
				.put("uname", u.optString("nick_name")).put("utype", u.optInt("user_type")).put("avatar", u.optString("photo"))
				.put("content", del ? "该评论已删除" : c.optString("content")).put("images", del ? new JSONArray() : c.get("images"))
				.put("ctime", fmt(c.optLong("ts"))).put("to_floor", to == null ? 0 : to.optInt("floor_no"))
				.put("star_ct", c.getJSONArray("stars").length()).put("follow", has(c.getJSONArray("stars"), viewer));
	}

	/** id, s -> PD (views + 1; post_comments = the first 10, hot_comments = up to 3 starred ones). */
	JSONObject detail(Req r) throws Exception {
		JSONObject p = post(r.needNum("id")), u = s.user(p.optInt("uid"));
		int viewer = r.viewer();
		JSONArray stars = p.getJSONArray("stars");
		p.put("views", p.optInt("views") + 1);
		List<JSONObject> cs = commentsOf(p.optInt("id")), hot = where(cs, c -> c.optInt("del") == 0 && c.optJSONArray("stars").length() > 0);
		hot.sort((a, b) -> b.optJSONArray("stars").length() - a.optJSONArray("stars").length());
		JSONObject pi = pick(p, "id", "title", "content", "images", "views", "is_top").put("uid", String.valueOf(u.optInt("user_id")))
				.put("uname", u.optString("nick_name")).put("utype", u.optInt("user_type")).put("avatar", u.optString("photo"))
				.put("ctime", fmt(p.optLong("ts"))).put("star_ct", stars.length()).put("is_star", has(stars, viewer));
		return obj("post", pi, "tribe", tr(tribe(p.optInt("tribe_id"))), "post_comments", map(page(cs, 1, 10), c -> cm(c, viewer)),
				"hot_comments", map(page(hot, 1, 3), c -> cm(c, viewer)),
				"comment_offset_id", cs.isEmpty() ? "0" : String.valueOf(cs.get(Math.min(cs.size(), 10) - 1).optInt("id")),
				"comments_count", where(cs, c -> c.optInt("del") == 0).size(), "self_star_post", has(stars, viewer), "can_star", viewer != 0,
				"post_star_user", map(where(s.users.values(), x -> has(stars, x.optInt("user_id"))),
						x -> obj("uid", String.valueOf(x.optInt("user_id")), "name", x.optString("nick_name"))),
				"is_chief", chief(p, viewer), "can_top", chief(p, viewer), "can_del", viewer == p.optInt("uid") || chief(p, viewer),
				"share_link", pageUrl("home?post_id=" + p.optInt("id")));
	}

	/**
	 * GET post_id, offset_id -> {comments[CM] with id > offset_id, oldest first, 10 a page; offset_id = the last id sent
	 * (unchanged when none); comments_count}. POST post_id, reply_to (comment id), content, images (CSV) -> {id, floor_no}.
	 */
	JSONObject comments(Req r) throws Exception {
		JSONObject p = post(r.needNum("post_id"));
		List<JSONObject> cs = commentsOf(p.optInt("id"));
		if (r.post && (r.p.containsKey("content") || r.p.containsKey("images"))) {
			int me = r.uid(), floor = cs.isEmpty() ? 1 : cs.get(cs.size() - 1).optInt("floor_no") + 1, id = s.newId(), to = r.num("reply_to", 0);
			JSONArray images = ids(r.str("images"));
			if (r.str("content").isEmpty() && images.length() == 0) throw fail("评论内容不能为空");
			s.comments.put(id, obj("id", id, "post_id", p.optInt("id"), "uid", me, "content", r.str("content"), "images", images,
					"ts", System.currentTimeMillis(), "floor_no", floor, "reply_to", s.comments.containsKey(to) ? to : 0,
					"stars", new JSONArray(), "del", 0));
			return obj("id", id, "floor_no", floor, "notify_text", "评论成功");
		}
		int offset = r.num("offset_id", 0);
		List<JSONObject> next = page(where(cs, c -> c.optInt("id") > offset), 1, 10);
		return obj("comments", map(next, c -> cm(c, r.viewer())), "comments_count", where(cs, c -> c.optInt("del") == 0).size(),
				"offset_id", String.valueOf(next.isEmpty() ? offset : next.get(next.size() - 1).optInt("id")));
	}

	/** id, method = star | unstar (also 0/delete/cancel) -> {star_ct}; for posts and comments. */
	private JSONObject star(JSONObject o, Req r) throws Exception {
		JSONArray stars = o.getJSONArray("stars");
		drop(stars, r.uid());
		if (!r.str("method").matches("unstar|0|delete|cancel")) stars.put(r.uid());
		return obj("star_ct", stars.length());
	}

	/** id, method = star | unstar; or id, _method=delete (the author or the tribe chief). */
	JSONObject postAction(Req r) throws Exception {
		JSONObject p = post(r.needNum("id"));
		if (!r.str("_method").equals("delete")) return star(p, r);
		if (p.optInt("uid") != r.uid() && !chief(p, r.uid())) throw fail("没有权限删除");
		p.put("deleted", true);
		return obj("notify_text", "删除成功");
	}

	/** id, _method=delete (the comment's author, the post's author or the tribe chief). */
	JSONObject commentDelete(Req r) throws Exception {
		JSONObject c = comment(r.needNum("id")), p = s.posts.get(c.optInt("post_id"));
		if (c.optInt("uid") != r.uid() && p.optInt("uid") != r.uid() && !chief(p, r.uid())) throw fail("没有权限删除");
		c.put("del", 1);
		return obj("notify_text", "删除成功");
	}
}
