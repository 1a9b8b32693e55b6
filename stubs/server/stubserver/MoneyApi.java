// Stand-in server: questions (Q&A) and the teacher's income, withdrawals and balance.
package stubserver;

import java.util.*;
import org.json.*;

/**
 * Question status, as the app's question screens read it: 2 open (no tutor, anyone may grab it), 1 asked of
 * one tutor (waiting for accept or deny), 4 accepted and being answered, 20 answered, 12 overdue, 10/11/13
 * unsolved, 23-25 answered and reviewed. A question's "deadline" (epoch ms) gives its live_seconds.
 * Balances are in midou; a withdrawal's money equals its midou. The "timestamp" of questions, their comments and
 * the logs, and the log cursor create_time, are epoch seconds: the app sorts by their int difference.
 */
final class MoneyApi extends Part {
	/** How long a question stays live: 3 hours. */
	static final long LIVE = 3 * 3600 * 1000L;

	MoneyApi(StubServer s) {
		super(s);
		s.on("/question/list", this::list);
		s.on("/question/detail", r -> q(question(r)));
		s.on("/question/obtain", r -> move(r, 2, false, 4, "抢答成功")); // take an open question
		s.on("/question/accept", r -> move(r, 1, true, 4, "已接受")); // accept a question asked of me
		s.on("/question/confirm", r -> move(r, 1, true, 2, "已拒绝")); // deny it: it becomes open
		s.on("/question/delete", r -> move(r, 4, true, 2, "已放弃")); // give up answering: it becomes open
		s.on("/question/answer", this::answer);
		s.on("/money/income", this::income);
		s.on("/money/withdraw_logs", this::withdrawLogs);
		s.on("/money/withdraw", this::withdraw);
		try { // seeded attachments ({name, image} or {name, data}) become stored files
			for (JSONObject q : s.questions.values()) {
				JSONArray att = q.getJSONArray("attachs");
				for (int i = 0; i < att.length(); i++) {
					JSONObject f = att.getJSONObject(i);
					if (f.has("url")) continue;
					boolean image = f.optBoolean("image");
					byte[] data = image ? Base64.getDecoder().decode(StubServer.PNG) : f.optString("data").getBytes(StubServer.UTF8);
					att.put(i, attach(s.addUpload(null, f.getString("name"), "qa", image ? "image/png" : "text/plain", data, q.optInt("student_id"))));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A: one attachment of a question or an answer. */
	JSONObject attach(StubServer.Upload u) throws Exception {
		return obj("url", s.fileUrl(u), "source", u.type(), "oid", u.id(), "name", u.name(), "is_image", u.mime().startsWith("image/"));
	}

	private JSONObject teacher(Req r) {
		JSONObject u = r.user();
		if (u.optInt("user_type") != 2) throw fail("只有老师可以操作");
		return u;
	}

	private JSONObject question(Req r) {
		r.user();
		JSONObject q = s.questions.get(r.needNum("qid"));
		if (q == null) throw fail("问题不存在");
		return q;
	}

	private JSONObject who(int id) throws Exception {
		JSONObject u = s.users.get(id);
		return u == null ? new JSONObject() : pick(u, "photo", "user_id").put("name", u.optString("nick_name"));
	}

	/** Q */
	JSONObject q(JSONObject q) throws Exception {
		boolean done = q.optInt("status") >= 20;
		List<JSONObject> cs = new ArrayList<>();
		for (int i = 0; i < q.getJSONArray("comments").length(); i++) cs.add(q.getJSONArray("comments").getJSONObject(i));
		return pick(q, "question_id", "status", "title", "text", "cost", "answer_text", "review", "attachs", "answer_attachs")
				.put("actual_paid", done ? q.optInt("cost") : 0).put("create_time", fmt(q.optLong("ts")).replace(' ', 'T') + ".000").put("timestamp", q.optLong("ts") / 1000)
				.put("live_seconds", Math.max(0, (q.optLong("deadline", q.optLong("ts") + LIVE) - System.currentTimeMillis()) / 1000))
				.put("answer_time", done ? fmt(q.optLong("answer_ts", q.optLong("ts"))) : "")
				.put("tutor", who(q.optInt("tutor_id"))).put("student", who(q.optInt("student_id"))).put("comments", map(cs, c -> {
					JSONObject u = s.user(c.optInt("sender_id"));
					long ts = c.optLong("ts", q.optLong("ts"));
					return obj("sender_id", u.optInt("user_id"), "sender_name", u.optString("nick_name"), "photo_url", u.optString("photo"),
							"text", c.optString("text"), "datetime", fmt(ts), "timestamp", ts / 1000);
				}));
	}

	/** [status] -> {questions:[Q]}, newest first: a teacher gets the open ones and his own, a student his own. */
	JSONObject list(Req r) throws Exception {
		JSONObject u = r.user();
		int me = u.optInt("user_id"), st = r.num("status", -1);
		return obj("questions", map(newest(where(s.questions.values(), q -> (st < 0 || q.optInt("status") == st) && (u.optInt("user_type") == 2
				? q.optInt("status") == 2 || q.optInt("tutor_id") == me : q.optInt("student_id") == me))), this::q));
	}

	/** qid: moves a question from one status to another (mine = it must be asked of / taken by me). */
	private JSONObject move(Req r, int from, boolean mine, int to, String msg) throws Exception {
		int me = teacher(r).optInt("user_id");
		JSONObject q = question(r);
		if (q.optInt("status") != from || (mine && q.optInt("tutor_id") != me)) throw fail("问题状态已变化");
		q.put("status", to).put("tutor_id", to == 2 ? 0 : me).put("deadline", System.currentTimeMillis() + LIVE);
		return obj("notify_text", msg);
	}

	/** qid, text, upload_files (CSV of upload ids), greater -> answered; the cost goes to the teacher's balance and income. */
	JSONObject answer(Req r) throws Exception {
		JSONObject t = teacher(r), q = question(r);
		int me = t.optInt("user_id");
		if (q.optInt("status") != 4 || q.optInt("tutor_id") != me) throw fail("问题状态已变化");
		JSONArray att = new JSONArray();
		for (String id : r.str("upload_files").split(",")) {
			StubServer.Upload u = s.uploads.get(id.trim());
			if (u != null) att.put(attach(u));
		}
		if (r.str("text").isEmpty() && att.length() == 0) throw fail("请填写解答");
		long now = System.currentTimeMillis();
		q.put("status", 20).put("answer_text", r.str("text")).put("answer_attachs", att).put("answer_ts", now);
		t.put("balance", t.optDouble("balance", 0) + q.optInt("cost")).put("total_of_sloved_question", t.optInt("total_of_sloved_question") + 1);
		s.incomeLogs.add(obj("user_id", me, "from_id", q.optInt("student_id"), "midou", q.optInt("cost"), "source_cn", "答疑收入", "ts", now));
		return obj("notify_text", "解答已提交");
	}

	/** greater (1 = after create_time, else before; create_time 0 = newest), create_time (s), limit (10): the teacher's logs, newest first. */
	private JSONObject logs(Req r, List<JSONObject> all, Fn f) throws Exception {
		JSONObject t = teacher(r);
		long c = r.lng("create_time", 0);
		boolean greater = r.str("greater").equals("1");
		List<JSONObject> l = newest(where(all, g -> g.optInt("user_id") == t.optInt("user_id")
				&& (c <= 0 || (greater ? g.optLong("ts") / 1000 > c : g.optLong("ts") / 1000 < c))));
		return obj("account.balance", t.optDouble("balance", 0), "logs", map(page(l, 1, Math.max(1, r.num("limit", 10))),
				g -> ((JSONObject) f.apply(g)).put("timestamp", g.optLong("ts") / 1000).put("create_time", fmt(g.optLong("ts")))));
	}

	/** -> {"account.balance", logs[{midou, timestamp, create_time, source_cn, name, photo, user_id (the payer)}]}. */
	JSONObject income(Req r) throws Exception {
		return logs(r, s.incomeLogs, g -> {
			JSONObject from = s.users.get(g.optInt("from_id"));
			return pick(g, "midou", "source_cn").put("user_id", g.optInt("from_id")).put("name", from == null ? "" : from.optString("nick_name"))
					.put("photo", from == null ? "" : from.optString("photo"));
		});
	}

	/** -> {"account.balance", logs[{status (0 pending, 1 paid), money, midou, timestamp, create_time}]}. */
	JSONObject withdrawLogs(Req r) throws Exception {
		return logs(r, s.withdrawLogs, g -> pick(g, "status", "midou").put("money", g.optInt("midou")));
	}

	/** midou (a whole number from 1 to the balance) -> the balance drops, a pending log is added; {"account.balance"}. */
	JSONObject withdraw(Req r) throws Exception {
		JSONObject t = teacher(r);
		double amount = Double.NaN;
		try {
			amount = Double.parseDouble(r.need("midou"));
		} catch (NumberFormatException e) {
			// stays NaN
		}
		if (!(amount >= 1) || amount != Math.floor(amount)) throw fail("提现金额必须是正整数");
		if (amount > t.optDouble("balance", 0)) throw fail("余额不足");
		t.put("balance", t.optDouble("balance", 0) - amount);
		s.withdrawLogs.add(obj("user_id", t.optInt("user_id"), "midou", (int) amount, "status", 0, "ts", System.currentTimeMillis()));
		return obj("account.balance", t.optDouble("balance", 0), "notify_text", "提现申请已提交");
	}
}
