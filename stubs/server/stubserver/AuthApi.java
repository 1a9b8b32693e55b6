// Stand-in server: login and sessions, user info, upgrade, uploads, recommend list, feedback and web pages.
package stubserver;

import java.util.*;
import org.json.*;

final class AuthApi extends Part {
	AuthApi(StubServer s) {
		super(s);
		s.on("/auth/login", this::login);
		s.on("/auth/relogin", this::relogin);
		s.on("/auth/logout", this::logout);
		s.on("/auth/sms_code", this::smsCode);
		s.on("/auth/verify_sms_code", this::verifySmsCode);
		s.on("/user/info", r -> profile(r.user(), r.sid));
		s.on("/app/upgrade", this::upgrade);
		s.on("/upload/image", this::upload);
		s.on("/upload/photo", this::upload);
		s.on("/upload/picture", this::upload);
		s.on("/recommend", this::recommend);
		s.on("/feedback", this::feedback);
		s.on("/page/xueba_miji", this::webPage);
		s.on("/page/xueba_paiming", this::webPage);
		s.on("/page/home", this::webPage);
	}

	/** identity, password [, utype: 1 student, 2 teacher, the app's own kind] -> the profile; sets the cookie sid. */
	JSONObject login(Req r) throws Exception {
		JSONObject u = s.findUser(r.str("identity"));
		if (u == null || !u.optString("password").equals(r.str("password"))) throw fail("账号或密码错误");
		if (!r.str("utype").isEmpty() && r.num("utype", 0) != u.optInt("user_type")) throw fail(u.optInt("user_type") == 1 ? "学生账号不能登录老师版" : "老师账号不能登录学生版");
		r.newSid = s.newSession(u.optInt("user_id"));
		return profile(u, r.newSid);
	}

	/** session_key -> a fresh session (the old one ends) and the profile. */
	JSONObject relogin(Req r) throws Exception {
		Integer uid = s.sessions.remove(r.str("session_key"));
		if (uid == null || !s.users.containsKey(uid)) throw fail("登录已过期，请重新登录");
		r.newSid = s.newSession(uid);
		return profile(s.users.get(uid), r.newSid);
	}

	/** mobile, purpose (reset|register) -> a new code, kept in smsCodes as if texted to the phone. */
	JSONObject smsCode(Req r) throws Exception {
		String mobile = r.str("mobile");
		if (!mobile.matches("1\\d{10}")) throw fail("手机号码不正确");
		if ("reset".equals(r.str("purpose")) == (s.findUser(mobile) == null)) throw fail("reset".equals(r.str("purpose")) ? "该号码未注册" : "该号码已注册");
		s.smsCodes.put(mobile, String.format("%06d", new Random().nextInt(1000000)));
		return obj("notify_text", "验证码已发送");
	}

	/** mobile, smscode, password, password2, purpose -> sets the password, or registers a student. */
	JSONObject verifySmsCode(Req r) throws Exception {
		String mobile = r.str("mobile"), pwd = r.str("password");
		if (!r.str("smscode").equals(s.smsCodes.get(mobile))) throw fail("验证码错误");
		if (!pwd.equals(r.str("password2"))) throw fail("两次密码不一致");
		s.smsCodes.remove(mobile);
		JSONObject u = s.findUser(mobile);
		if (u == null) {
			int id = Collections.max(s.users.keySet()) + 1;
			u = new JSONObject(s.userDefaults.toString()).put("user_id", id).put("identity", mobile).put("user_type", 1)
					.put("name", mobile).put("nick_name", mobile);
			s.users.put(id, u);
		}
		u.put("password", pwd);
		return obj("notify_text", "密码已设置");
	}

	/** ends the session of the cookie. */
	JSONObject logout(Req r) throws Exception {
		r.user();
		s.sessions.remove(r.sid);
		return obj("notify_text", "已退出登录");
	}

	/** version (the app's versionCode), app -> {force_upgrade, has_new_version, download_url, latest_version_code, latest_version_name, descriptions}. */
	JSONObject upgrade(Req r) throws Exception {
		return pick(s.app, "force_upgrade", "latest_version_code", "latest_version_name", "descriptions")
				.put("has_new_version", s.app.optInt("latest_version_code") > r.num("version", 0)).put("download_url", s.fileUrl(s.uploads.get("apk")));
	}

	/** multipart: type, file -> {id, url, filename, is_image, ext}. */
	JSONObject upload(Req r) throws Exception {
		int uid = r.uid();
		if (r.fileData == null || r.fileData.length == 0) throw fail("没有收到文件");
		String name = r.fileName, ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
		boolean image = r.fileMime.startsWith("image/") || ext.matches("jpe?g|png|gif|webp|bmp");
		String mime = image && !r.fileMime.startsWith("image/") ? "image/" + ext.replace("jpg", "jpeg") : r.fileMime;
		StubServer.Upload u = s.addUpload(null, name, r.str("type"), mime, r.fileData, uid);
		return obj("id", u.id(), "url", s.fileUrl(u), "filename", name, "is_image", image, "ext", ext);
	}

	/**
	 * p (1-based, 10 a page) -> {list:[{id, name, photo, desc, type}], has_more}. type 1 teacher (id = user_id),
	 * 2 xuetuan (id = channel_id), 3 article (id = doc_id), 4 tribe (id = tribe id).
	 */
	JSONObject recommend(Req r) throws Exception {
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject e : s.recommend) {
			int type = e.optInt("type"), id = e.optInt("id");
			JSONObject o = type == 1 ? s.users.get(id) : type == 2 ? s.xuetuans.get("" + id) : type == 3 ? s.articles.get(id) : s.tribes.get(id);
			if (o == null) continue;
			JSONObject a = type == 3 ? s.users.get(o.optInt("author_id")) : o;
			all.add(obj("id", id, "type", type, "name", o.optString(type == 1 ? "nick_name" : type == 2 ? "channel_name" : type == 3 ? "title" : "name"),
					"photo", a.optString(type == 2 ? "photo_url" : type == 4 ? "logo" : "photo"),
					"desc", type == 1 ? o.optString("school") + " " + o.optString("subject") : o.optString(type == 2 ? "description" : type == 3 ? "summary" : "desc")));
		}
		int p = Math.max(1, r.num("p", 1));
		return obj("list", new JSONArray(page(all, p, 10)), "has_more", p * 10 < all.size());
	}

	/** text, contact (login optional) -> stored in feedback. */
	JSONObject feedback(Req r) throws Exception {
		s.feedback.add(obj("user_id", r.viewer(), "text", r.need("text"), "contact", r.str("contact"), "ts", System.currentTimeMillis()));
		return obj("notify_text", "感谢你的反馈");
	}

	/** HTML pages: xueba_miji = the articles, xueba_paiming = students by lesson time, home [user_id] = a user's page. */
	JSONObject webPage(Req r) {
		StringBuilder b = new StringBuilder("<ul>");
		String title = "首页";
		if (r.path.endsWith("xueba_miji")) {
			title = "学霸秘籍";
			JSONObject one = s.articles.get(r.num("article_id", 0));
			if (one != null) return articlePage(r, one);
			for (JSONObject a : s.articles.values())
				b.append("<li><a href=\"").append(s.baseUrl()).append("/page/xueba_miji?pk=detail&article_id=").append(a.optInt("doc_id")).append("\"><b>")
						.append(esc(a.optString("title"))).append("</b></a> ").append(esc(a.optString("summary")));
		} else if (r.path.endsWith("xueba_paiming")) {
			title = "学霸排名";
			List<JSONObject> l = where(s.users.values(), u -> u.optInt("user_type") == 1);
			l.sort(Comparator.comparingInt(u -> -u.optInt("total_seconds_of_lesson")));
			for (JSONObject u : l) b.append("<li>").append(esc(u.optString("nick_name"))).append(" ").append(u.optInt("total_seconds_of_lesson") / 60).append(" 分钟");
		} else if (s.users.containsKey(r.num("user_id", 0))) {
			JSONObject u = s.users.get(r.num("user_id", 0));
			title = u.optString("nick_name");
			b.append("<li>").append(esc(u.optString("school"))).append("<li>").append(esc(u.optString("sign_text")));
		}
		r.html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + b + "</ul></body></html>";
		return null;
	}

	private static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** One article (xueba_miji?pk=detail&article_id=): its text and a link to its author's page, /page/user/<id>. */
	private JSONObject articlePage(Req r, JSONObject a) {
		JSONObject author = s.users.get(a.optInt("author_id"));
		r.html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(a.optString("title")) + "</title></head><body><h1>"
				+ esc(a.optString("title")) + "</h1><p><a href=\"" + s.baseUrl() + "/page/user/" + a.optInt("author_id") + "\">"
				+ esc(author == null ? "" : author.optString("nick_name")) + "</a></p><p>" + esc(a.optString("text")).replace("\n", "<br>") + "</p></body></html>";
		return null;
	}
}
