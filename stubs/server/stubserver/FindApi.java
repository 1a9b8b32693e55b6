// Stand-in server: the find tab's ad banner and the ad's pages.
package stubserver;

import org.json.*;

final class FindApi extends Part {
	FindApi(StubServer s) {
		super(s);
		s.on("/ad", this::ad);
		s.on("/page/ad", this::adPage);
		s.on("/page/signup", this::signupPage);
	}

	/**
	 * -> the first ad still running {has_ad, ad_id, href (its banner page), title, content, link (the
	 * page to share), img}, or {has_ad:false}. Each answer counts as one view of the ad.
	 */
	JSONObject ad(Req r) throws Exception {
		for (JSONObject a : s.ads) {
			if (!a.optBoolean("running", true)) continue;
			a.put("views", a.optInt("views") + 1);
			String page = s.baseUrl() + "/page/ad?ad_id=" + a.getInt("ad_id");
			return obj("has_ad", true, "ad_id", "" + a.getInt("ad_id"), "href", page, "title", a.getString("title"), "content",
					a.getString("content"), "link", page + "&full=1", "img", s.fileUrl(s.uploads.get("img")));
		}
		return obj("has_ad", false);
	}

	/** ad_id -> the banner, whose link opens the full page (full=1); each full page shown counts a click. */
	JSONObject adPage(Req r) throws Exception {
		JSONObject a = null;
		for (JSONObject x : s.ads)
			if (x.getInt("ad_id") == r.num("ad_id", 0)) a = x;
		if (a == null) throw fail("广告不存在");
		String title = a.getString("title").replace("<", "&lt;"), body;
		if (r.num("full", 0) == 1) {
			a.put("clicks", a.optInt("clicks") + 1);
			body = "<h1>" + title + "</h1><p>" + a.getString("content").replace("<", "&lt;") + "</p>";
		} else {
			body = "<a href=\"" + s.baseUrl() + "/page/ad?ad_id=" + a.getInt("ad_id") + "&full=1\">" + title + "</a>";
		}
		r.html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
		return null;
	}

	/** The teachers' sign-up page the register guide opens: how to apply, and the teachers already in. */
	JSONObject signupPage(Req r) {
		long teachers = s.users.values().stream().filter(u -> u.optInt("user_type") == 2).count();
		r.html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>老师入驻</title></head><body><h1>老师入驻</h1>"
				+ "<p>提交教师资格证和身份证照片，审核通过后即可用手机号登录。</p><p>已有 " + teachers + " 位老师入驻。</p></body></html>";
		return null;
	}
}
