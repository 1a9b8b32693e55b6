/*
 * Holds the logged-in user's ids, session key and profile. update fills them from a JSON detail,
 * refresh reloads them from the saved "selfInfo" preference, and clearSession resets them. Only
 * the Member matching the user type is filled.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;

import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.model.UserInfo2;

import org.json.JSONObject;

/**
 * The logged-in user, filled from the login reply's detail. Logging in or out sends the local
 * broadcast "state.changed".
 */
public class Session {
	public int userId;
	public int accountId;
	public int clanId;
	public String cid;
	public String sessionKey;
	public Member student = new Member();
	public Member teacher = new Member();
	public Member parent = new Member();
	public UserInfo2 userInfo = new UserInfo2();

	public static class Member {
		public int id;
		public String name;
		public String nickName;
		public String photo;
	}

	public boolean isLoggedIn() {
		// A detail without user_id gives 0, which counts as logged out.
		return userId > 0;
	}

	public void update(JSONObject detail) {
		boolean wasLoggedIn = isLoggedIn();
		userId = detail.optInt("user_id");
		accountId = detail.optInt("account_id");
		clanId = detail.optInt("clan_id");
		cid = detail.optString("cid");
		sessionKey = detail.optString("session_key");
		int type = detail.optInt("user_type", TupoApplication.userType);
		// Type 1 fills student, 2 fills teacher and any other value fills parent. A missing
		// user_type falls back to the app's userType.
		Member me = type == 1 ? student : type == 2 ? teacher : parent;
		me.id = userId;
		me.name = detail.optString("name");
		// Without nick_name, the nickname repeats the name.
		me.nickName = detail.optString("nick_name", me.name);
		me.photo = detail.optString("photo");
		userInfo.name = me.name;
		userInfo.avatar = me.photo;
		userInfo.school = detail.optString("school");
		userInfo.subject = detail.optString("subject");
		userInfo.level = detail.optInt("level");
		userInfo.grade = detail.optInt("grade");
		userInfo.likeCount = detail.optInt("good_review");
		userInfo.generalCount = detail.optInt("general_review");
		userInfo.badCount = detail.optInt("bad_review");
		userInfo.classSeconds = detail.optInt("total_seconds_of_lesson");
		userInfo.resolvedCount = detail.optInt("total_of_sloved_question");
		userInfo.pricePerMinute = detail.optDouble("online_price", 0);
		// Only the change from logged out to logged in broadcasts, so updating an existing session
		// sends nothing.
		if (!wasLoggedIn && isLoggedIn()) {
			notifyChanged();
		}
	}

	/** Reloads the session saved at the last login. */
	public void refresh() {
		String self = PrefsStore.getInstance().getString("selfInfo", "");
		try {
			update(new JSONObject(self).getJSONObject("detail"));
		} catch (Exception e) {
			// If the saved text is not a JSON object with a detail object, the session is cleared,
			// and that also empties the stored copy.
			clearSession();
		}
	}

	public void clearSession() {
		boolean wasLoggedIn = isLoggedIn();
		userId = accountId = clanId = 0;
		cid = sessionKey = null;
		// The Members and userInfo are replaced with new objects rather than reset in place.
		student = new Member();
		teacher = new Member();
		parent = new Member();
		userInfo = new UserInfo2();
		PrefsStore.getInstance().putString("selfInfo", "");
		PrefsStore.getInstance().putString("CookieWap", "");
		if (wasLoggedIn) {
			notifyChanged();
		}
	}

	private void notifyChanged() {
		if (TupoApplication.localBroadcastManager != null) {
			TupoApplication.localBroadcastManager.sendBroadcast(new Intent("state.changed"));
		}
	}
}
