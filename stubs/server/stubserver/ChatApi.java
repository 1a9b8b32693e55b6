// Stand-in server: sync of conversations, chat history, sending messages and contact deletion.
package stubserver;

import java.util.*;
import org.json.*;

/**
 * Conversation keys: "p<a>_<b>" 1:1 (the app's cid is "u_<peer id>" or "P:<a>:<b>"), "c<channel_id>" a
 * xuetuan (cid = channel_id), "k<me>" customer service (cid "P:1000:<me>"), "s<me>" system notices
 * (cid "P:2000:<me>"). Messages are kept in time order in StubServer.messages.
 */
final class ChatApi extends Part {
	ChatApi(StubServer s) {
		super(s);
		s.on("/sync", this::sync);
		s.on("/chat/first", r -> history(r, 0, Math.abs(r.num("n", 20))));
		s.on("/chat/newer", r -> history(r, r.lng("t", 0), Math.abs(r.num("n", 20))));
		s.on("/chat/older", r -> history(r, r.lng("t", 0), (r.lng("t", 0) == 0 ? 1 : -1) * Math.abs(r.num("n", 20))));
		s.on("/chat/pull", r -> history(r, r.lng("t", 0), r.num("n", 20)));
		s.on("/chat/send", this::send);
		s.on("/channel/send", this::send);
		s.on("/chat/notify_student", this::notifyStudent);
		s.on("/contact/delete_channel", this::deleteContacts);
		s.on("/contact/delete_user", this::deleteContacts);
		s.on("/chat/share", this::share);
	}

	/**
	 * t, ltv, partial_sync (ignored: the whole contact list is always sent, since the app replaces its
	 * contacts with it) -> {ts, system, custom, tribe{ltv, msg_count (inbox items newer than ltv)}, groups:[{users:[U]}]}.
	 */
	JSONObject sync(Req r) throws Exception {
		JSONObject me = r.user();
		int id = me.optInt("user_id");
		JSONArray users = map(where(s.users.values(), u -> has(me.optJSONArray("contacts"), u.optInt("user_id"))), u -> contact(u, id));
		for (JSONObject x : xuetuansOf(id)) users.put(channel(x, id));
		long ltv = r.lng("ltv", 0);
		List<JSONObject> in = inbox(id);
		return obj("ts", System.currentTimeMillis() * 1000, "groups", new JSONArray().put(obj("users", users)),
				"system", special(s.system, "s" + id, id, "P:2000:" + id), "custom", special(s.custom, "k" + id, id, "P:1000:" + id),
				"tribe", obj("ltv", in.isEmpty() ? ltv : Math.max(ltv, in.get(0).optLong("ts")),
						"msg_count", ltv <= 0 ? 0 : where(in, c -> c.optLong("ts") > ltv).size()));
	}

	private JSONObject special(JSONObject seed, String conv, int me, String cid) throws Exception {
		return summary(pick(seed, "name", "photo").put("cid", cid), conv, me, "unread_chat");
	}

	/** Sync channel entry U (channel_type 2). */
	private JSONObject channel(JSONObject x, int me) throws Exception {
		JSONObject l = s.user(x.optInt("leader"));
		return summary(pick(x, "channel_id", "channel_name", "photo_url", "max_num_of_users").put("channel_type", 2)
				.put("cid", x.optString("channel_id")).put("num_of_users", size(x)).put("can_join", false).put("role", role(x, me))
				.put("leaders", new JSONArray().put(pick(l, "user_id", "nick_name").put("name", l.optString("nick_name"))
						.put("photo_url", l.optString("photo")))), "c" + x.optString("channel_id"), me, "num_of_unread_chat");
	}

	/** The conversation key for the cid param; a xuetuan needs membership. */
	String conv(Req r, int me) {
		String cid = r.need("cid");
		JSONObject x = s.xuetuans.get(cid);
		if (x != null) {
			if (role(x, me) == 0) throw fail("你不是该学团成员");
			return "c" + cid;
		}
		int peer;
		try {
			String[] a = cid.split(":");
			if (cid.startsWith("P:") && a[1].equals("1000")) return "k" + me;
			if (cid.startsWith("P:") && a[1].equals("2000")) return "s" + me;
			peer = cid.startsWith("P:") ? Integer.parseInt(a[1].equals("" + me) ? a[2] : a[1]) : Integer.parseInt(cid.replaceFirst("^u_", ""));
		} catch (RuntimeException e) {
			throw fail("会话不存在");
		}
		if (!s.users.containsKey(peer) || peer == me) throw fail("会话不存在");
		return StubServer.pairKey(me, peer);
	}

	/**
	 * FIRST: cid, n, lnver, channel_type [, board_indexes, nr] -> the latest n; NEWER: + t -> first n after t; OLDER:
	 * + t -> last n before t; PULL: cid, action=pull, t, n (signed: > 0 newer, < 0 older; t=0 latest |n|).
	 * CH {chats:[...] oldest first; for a xuetuan also notify_msgs{"501":[{notice_index, channel_id, from_id,
	 * text, notify_type, timestamp}] newer than lnver, last_notify_version}, and course{course_id, status, bc,
	 * boards[{board_index, seq_num, bg_img}]} while a lesson runs}. Marks the conversation read unless nr=1.
	 */
	private JSONObject history(Req r, long t, int n) throws Exception {
		int me = r.uid();
		String conv = conv(r, me);
		List<JSONObject> all = where(s.messages, m -> m.optString("conv").equals(conv)
				&& (t == 0 || (n > 0 ? m.optLong("timestamp") > t : m.optLong("timestamp") < t)));
		int k = Math.min(Math.abs(n), all.size());
		JSONObject d = obj("chats", map(n > 0 && t != 0 ? all.subList(0, k) : all.subList(all.size() - k, all.size()), m -> chat(m, me)));
		JSONObject last = last(conv), x = conv.startsWith("c") ? s.xuetuans.get(conv.substring(1)) : null;
		if (r.num("nr", 0) != 1 && last != null) s.readMarks.put(me + "|" + conv, last.optLong("timestamp"));
		if (x == null) return d;
		List<JSONObject> ns = new ArrayList<>();
		JSONArray all2 = x.getJSONArray("notices");
		for (int i = all2.length() - 1; i >= 0; i--) ns.add(all2.getJSONObject(i));
		d.put("notify_msgs", obj("501", map(where(ns, no -> no.optInt("notice_index") > r.lng("lnver", 0)), no -> pick(no, "notice_index")
				.put("channel_id", x.optString("channel_id")).put("from_id", x.optInt("leader")).put("text", no.optString("title"))
				.put("notify_type", 501).put("timestamp", no.optLong("ts"))), "last_notify_version", all2.length()));
		JSONObject c = currentCourse(x.optString("channel_id"));
		if (c != null && c.optInt("status") == 1)
			d.put("course", obj("course_id", c.optInt("course_id"), "status", 1, "bc", c.getJSONArray("boards").length() > 0, "boards", c.get("boards")));
		return d;
	}

	/**
	 * [action=send,] type (1 text, 2 image, 3 audio, 6 sticker), cid, pid, text, qid, local_time, receiver_ids (CSV),
	 * blob_id (an upload id fills url/name/size), blob_url, blob_name, audio_length -> {message_uuid, timestamp}.
	 */
	JSONObject send(Req r) throws Exception {
		int me = r.uid(), type = r.num("type", 1);
		String conv = conv(r, me), blobId = r.str("blob_id"), blobUrl = r.str("blob_url");
		if (type == 1 && r.str("text").isEmpty()) throw fail("消息内容不能为空");
		if ((type == 2 || type == 3) && blobId.isEmpty() && blobUrl.isEmpty()) throw fail("文件未上传");
		JSONObject m = obj("conv", conv, "uuid", UUID.randomUUID().toString(), "sender_id", me, "type", type, "text", r.str("text"),
				"timestamp", s.micros(), "qid", r.str("qid"), "receiver_ids", r.str("receiver_ids"), "audio_length", r.num("audio_length", 0));
		StubServer.Upload up = s.uploads.get(blobId);
		if (up != null) m.put("blob_id", blobId).put("blob_url", s.fileUrl(up)).put("blob_name", up.name()).put("blob_size", up.data().length);
		else if (!blobId.isEmpty() || !blobUrl.isEmpty()) m.put("blob_id", blobId).put("blob_url", blobUrl).put("blob_name", r.str("blob_name"));
		s.messages.add(m);
		s.readMarks.put(me + "|" + conv, m.getLong("timestamp"));
		if (conv.startsWith("p")) { // both sides become contacts
			String[] ab = conv.substring(1).split("_");
			for (int i = 0; i < 2; i++) {
				JSONArray c = s.user(Integer.parseInt(ab[i])).getJSONArray("contacts");
				if (!has(c, ab[1 - i])) c.put(Integer.parseInt(ab[1 - i]));
			}
		}
		return pick(m, "timestamp").put("message_uuid", m.get("uuid"));
	}

	/** pid (student id), type = chongzhi | question | hongbao (teachers only) -> a system notice to the student. */
	JSONObject notifyStudent(Req r) throws Exception {
		JSONObject me = r.user(), st = s.user(r.needNum("pid"));
		if (me.optInt("user_type") != 2) throw fail("只有老师可以提醒学生");
		String text = switch (r.str("type")) {
			case "chongzhi" -> "请及时充值";
			case "question" -> "有问题可以随时向我提问";
			case "hongbao" -> "觉得讲得好可以给我发个红包";
			default -> throw fail("提醒类型错误");
		};
		s.messages.add(obj("conv", "s" + st.optInt("user_id"), "uuid", UUID.randomUUID().toString(), "sender_id", 0, "type", 1,
				"text", me.optString("nick_name") + "：" + text, "timestamp", s.micros(),
				"extra_info", obj("from_id", me.optInt("user_id"), "type", r.str("type")).toString()));
		return obj("notify_text", "已提醒");
	}

	/** pids (CSV of peer user ids or "u_<id>") -> removed from the contact list; {pids:[{cid}]}. */
	JSONObject deleteContacts(Req r) throws Exception {
		JSONObject me = r.user();
		JSONArray out = new JSONArray();
		for (String p : r.need("pids").split(",")) {
			String id = p.trim().replaceFirst("^u_", "");
			drop(me.getJSONArray("contacts"), id);
			out.put(obj("cid", "u_" + id));
		}
		return obj("pids", out);
	}

	/**
	 * cid (the chat), type = 101 user card | 103 xuetuan | 111 course | 121 post (with id) | 104 picture (with
	 * picture_url) -> the card arrives in the chat as a message of that type, its payload in extra_info; {message_uuid}.
	 */
	JSONObject share(Req r) throws Exception {
		int me = r.uid(), type = r.num("type", 0);
		String conv = conv(r, me), id = r.str("id");
		JSONObject card;
		String text;
		switch (type) {
		case 101 -> {
			JSONObject u = s.user(Integer.parseInt(r.need("id")));
			card = pick(u, "photo", "user_id", "user_type", "school", "education", "sex").put("name", u.optString("nick_name"));
			text = "[名片]" + u.optString("nick_name");
		}
		case 103 -> {
			JSONObject x = s.xuetuan(r.need("id")), l = s.user(x.optInt("leader"));
			card = pick(x, "channel_id", "channel_name", "description").put("leader_name", l.optString("nick_name"))
					.put("leader_school", l.optString("school")).put("leader_photo", x.optString("photo_url"));
			text = "[学团]" + x.optString("channel_name");
		}
		case 111 -> {
			JSONObject c = s.courses.get(r.needNum("id"));
			if (c == null) throw fail("课程不存在");
			JSONObject x = s.xuetuan(c.optString("channel_id")), l = s.user(x.optInt("leader"));
			card = pick(c, "course_id", "title", "desc").put("leader_name", l.optString("nick_name")).put("leader_school", l.optString("school"))
					.put("photo", x.optString("photo_url")).put("time_str", c.optString("start_timestamp_plan"));
			text = "[团课]" + c.optString("title");
		}
		case 121 -> {
			JSONObject p = s.posts.get(r.needNum("id"));
			if (p == null || p.optBoolean("deleted")) throw fail("帖子不存在");
			JSONObject t = s.tribes.get(p.optInt("tribe_id"));
			card = obj("post_id", String.valueOf(p.optInt("id")), "title", p.optString("title"), "summary", summary(p.optString("content")),
					"tribe_icon", t == null ? "" : t.optString("logo"), "tribe_name", t == null ? "" : t.optString("name"));
			text = "[帖子]" + p.optString("title");
		}
		case 104 -> {
			card = obj("picture_url", r.need("picture_url"));
			text = "[图片]";
		}
		default -> throw fail("分享类型错误");
		}
		JSONObject m = obj("conv", conv, "uuid", UUID.randomUUID().toString(), "sender_id", me, "type", type, "text", text,
				"timestamp", s.micros(), "extra_info", card.toString(), "share_id", id);
		s.messages.add(m);
		s.readMarks.put(me + "|" + conv, m.getLong("timestamp"));
		return pick(m, "timestamp").put("message_uuid", m.get("uuid"));
	}
}
