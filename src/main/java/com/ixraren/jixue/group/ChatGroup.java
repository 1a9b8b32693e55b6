/*
 * Models one chat-list entry: a display name, a peer or group id, a pair key naming the two
 * participants, a type, a rank and optional type-specific details in a GroupInfo. The constructor
 * reads the logged-in user id from TupoApplication.session to build a pair key when none is
 * passed. createInfo picks a GroupInfo subclass from a type code and has it parse a JSON string.
 * The three static factories build fixed entries with preset ids, types and ranks; two of them
 * return null when no user is logged in.
 */
package com.ixraren.jixue.group;

import android.text.TextUtils;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.jixue.model.ReviewRate;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.dialog.channel.ChannelResolver;
import com.ixraren.xuetuan.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroup implements Serializable {
	private static final long serialVersionUID = 7576766791979969247L;
	public static final int TYPE_SCHOOL = 1;
	public static final int TYPE_CLASS = 2;
	public static final int TYPE_TUTOR = 3;

	public static final int TYPE_BASE = 100;
	/** 学团管管专用**/
	public static final int TYPE_TEAM_ADMIN = 101;
	/**自己和别人进行的私信**/
	public static final int TYPE_PRIVATE_CHAT = 102;

	public static final int ROLE_SCHOOL = 1;
	public static final int ROLE_TUTOR = 3;

	/**
	 * Rank values assigned by the factory methods below.
	 */
	public static final int RANK_TEAM_ADMIN = 10;
	public static final int RANK_PRIVATE_CHAT = 20;


	public int category;
	public int type;
	public String name;
	public String subtitle;
	public int groupId;
	public String note;
	/** "P:" followed by the smaller and the larger of the two user ids **/
	public String pairKey;

	/**
	 * Compared with ChatRecord.msgKey in matchesChat, so it must be set before that is called.
	 */
	public String sessionKey;


	public int rank;
	public GroupInfo info;

	public static class GroupInfo implements Serializable {
		private static final long serialVersionUID = 2139542313499684481L;
		public long lastChatTime;
	}

	public ChatGroup(String name, String pairKey, int groupId) {
		this.name = name;
		this.groupId = groupId;
		// Without a given key, the smaller id comes first: session user 57 with groupId 12 gives
		// "P:12:57"; user 5 with groupId 12 gives "P:5:12"; equal ids take the else branch.
		if (TextUtils.isEmpty(pairKey)) {
			int userId = TupoApplication.session.userId;
			StringBuilder pKey = new StringBuilder("P:");
			if (userId > groupId) {
				pKey.append(groupId);
				pKey.append(":");
				pKey.append(userId);
			} else {
				pKey.append(userId);
				pKey.append(":");
				pKey.append(groupId);
			}
			this.pairKey = pKey.toString();
		} else {
			this.pairKey = pairKey;
		}
	}

	public boolean matchesChat(ChatRecord chat) {
		// Dereferences sessionKey, so a null sessionKey throws NullPointerException here.
		return sessionKey.equals(chat.msgKey);
	}

	public static class SchoolGroupInfo extends GroupInfo {
		private static final long serialVersionUID2 = -1377984329653124427L;
		public String school;

		/**
		 * Both keys are required; a missing "school" or "last_chat_time" throws JSONException.
		 */
		public SchoolGroupInfo(String text) throws JSONException {
			JSONObject jo = new JSONObject(text);
			this.school = jo.getString("school");
			this.lastChatTime = jo.getLong("last_chat_time");
		}
	}

	public static class TutorGroupInfo extends GroupInfo {
		private static final long serialVersionUID3 = -4538424460573892625L;
		public double onlinePrice;
		public String education;
		public String school;
		public String profession;
		public String subjectNames;
		public int goodReview;

		public TutorGroupInfo() {

		}

		/**
		 * Every key except "last_chat_time" is required; that one falls back to 0 through optLong.
		 */
		public TutorGroupInfo(String text) throws JSONException {
			JSONObject jo = new JSONObject(text);
			goodReview = jo.getInt("good_review");
			school = jo.getString("school");
			education = jo.getString("education");
			profession = jo.getString("profession");
			onlinePrice = jo.getDouble("online_price");
			setSubjects(ResponseParser.parseSubjectArray(jo.getJSONArray("subjects")));
			lastChatTime = jo.optLong("last_chat_time");
		}

		/** Joins the selected subject names with "/", or all of them if none is selected. */
		public void setSubjects(ArrayList<ReviewRate.Subject> subjects) {
			boolean selected = false;
			StringBuilder text = new StringBuilder();
			// First pass collects only selected names, each followed by "/": math(selected),
			// english, physics(selected) gives "math/physics/".
			for (int i = 0; i < subjects.size(); i++) {
				if (subjects.get(i).selected) {
					selected = true;
					text.append(subjects.get(i).name);
					text.append("/");
				}
			}

			// Fallback when nothing is selected: the same list unselected gives
			// "math/english/physics/".
			if (!selected) {
				for (int i = 0; i < subjects.size(); i++) {
					text.append(subjects.get(i).name);
					text.append("/");
				}
			}
			// Drops the trailing "/"; an empty list leaves an empty string.
			if (text.length() > 0) {
				text.deleteCharAt(text.length() - 1);
			}
			this.subjectNames = text.toString();
		}
	}

	public static class ClassGroupInfo extends GroupInfo {
		private static final long serialVersionUID4 = 4746185611394113585L;
		public int role;
		public boolean canJoin;
		public int numOfUsers;
		public int maxNumOfUsers;
		public int lastChatUid;
		public String lastChatUsername;
		public String leaderName;
		public String leaderPhotoUrl;
		public int leaderUserId;

		public ClassGroupInfo() {
		}

		/**
		 * "can_join", "num_of_users", "max_num_of_users" and "last_chat_time" are required; role,
		 * last chat uid and username default to 0, 0 and "".
		 */
		public ClassGroupInfo(String text) throws JSONException {
			JSONObject jo = new JSONObject(text);
			this.canJoin = jo.getBoolean("can_join");
			this.numOfUsers = jo.getInt("num_of_users");
			this.lastChatTime = jo.getLong("last_chat_time");
			this.maxNumOfUsers = jo.getInt("max_num_of_users");
			this.role = jo.optInt("role", 0);
			this.lastChatUid = jo.optInt("last_chat_uid", 0);
			this.lastChatUsername = jo.optString("last_chat_username", "");
			this.lastChatTime = jo.getLong("last_chat_time");
			JSONArray ja = jo.optJSONArray("leaders");
			// Only the first entry of "leaders" is read; with no array or an empty one the leader
			// fields get "", "null" and -1.
			if (ja != null && ja.length() > 0) {
				JSONObject lo = ja.getJSONObject(0);
				this.leaderPhotoUrl = lo.getString("photo_url");
				this.leaderName = lo.getString("name");
				this.leaderUserId = lo.getInt("user_id");
			} else {
				this.leaderPhotoUrl = "";
				this.leaderName = "null";
				this.leaderUserId = -1;
			}

		}
	}


	/**
	 * Type 1 or 10 parses school info, 2 or 12 class info, 0 or 11 tutor info; any other type
	 * returns null without reading the text.
	 */
	public static GroupInfo createInfo(int type, String text) throws JSONException {
		GroupInfo info = null;
		switch (type) {
		case ChatGroup.TYPE_SCHOOL:
		case 10:
			info = new ChatGroup.SchoolGroupInfo(text);
			break;
		case ChatGroup.TYPE_CLASS:
		case 12:
			info = new ChatGroup.ClassGroupInfo(text);
			break;
		case 0:
		case 11:
			info = new ChatGroup.TutorGroupInfo(text);
			break;
		default:
			break;
		}
		return info;
	}

	/**
	 *
	 * 学团管管
	 */
	public static ChatGroup createAdminGroup() {
		// Returns null when logged out; the pair key is passed in, so the constructor does not
		// derive it and it keeps 1000 first.
		if (TupoApplication.session.isLoggedIn()) {
			ChatGroup admin = new ChatGroup("学团管管", "P:1000:" + TupoApplication.session.userId, 1000);
			admin.category = ChannelResolver.getCategory(TYPE_TEAM_ADMIN);
			admin.type = TYPE_TEAM_ADMIN;
			admin.rank = RANK_TEAM_ADMIN;
			return admin;
		}
		return null;
	}

	/**
	 * 学团私信
	 */
	public static ChatGroup createPrivateGroup() {
		if (TupoApplication.session.isLoggedIn()) {
			// Uses the fixed id 2000 with the pair key "P:2000:" plus the user id.
			ChatGroup admin = new ChatGroup("学团私信", "P:2000:" + TupoApplication.session.userId, 2000);
			admin.category = ChannelResolver.getCategory(TYPE_PRIVATE_CHAT);
			admin.type = TYPE_PRIVATE_CHAT;
			admin.rank = RANK_PRIVATE_CHAT;
			return admin;
		}
		return null;
	}

	/**
	 * 课程回放
	 */
	public static ChatGroup createPlaybackGroup() {
		// Unlike the two factories above, there is no login check; it shares id 2000, type, rank
		// and pair key with the private-message entry and takes its name from a string resource.
		ChatGroup admin = new ChatGroup(TupoApplication.instance.getString(R.string.title_activity_lesson_playback), "P:2000:" + TupoApplication.session.userId, 2000);
		admin.category = ChannelResolver.getCategory(TYPE_PRIVATE_CHAT);
		admin.type = TYPE_PRIVATE_CHAT;
		admin.rank = RANK_PRIVATE_CHAT;
		return admin;
	}

}
