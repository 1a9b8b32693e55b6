/*
 * Robolectric tests that open ChatActivity against a StubServer after logging in and running one
 * polling pass, then drive its views and check both the adapter's messages and what the server
 * stored. Each chat is reached through open(), which builds the intent the conversation list uses
 * and records the controller in opened so tearDown can destroy it. The server's messages,
 * sessions, courses and xuetuans are also used by the server's request handling, so every read or
 * change of them here happens inside synchronized (server). Most checks are waitFor loops, because
 * loading, sending and polling finish asynchronously.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.MessagesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.db.MsgDb;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.jixue.dialog.IntentFactory;
import com.ixraren.xuetuan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** A chat opened from the conversation list: history, new messages, sending. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	/**
	 * Started fresh for each test in setUp and stopped in tearDown.
	 */
	private StubServer server;
	/**
	 * Kept so a test can run another pass after changing server data, as the leader test does
	 * after adding a member.
	 */
	private org.robolectric.android.controller.ServiceController<com.ixraren.jixue.service.PollingService> polling;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		logIn("13800000001");
		polling = scheduledPolling();
		// After this pass MsgDb already holds the conversations open() looks up; the first test
		// relies on u_11 showing one unread message at this point.
		sync(polling);
	}

	@After
	public void tearDown() {
		// Tests that destroy a chat themselves remove it from opened first, so no controller is
		// paused, stopped and destroyed twice.
		for (ActivityController<ChatActivity> c : opened) {
			c.pause().stop().destroy();
		}
		// Called between destroying the chats and stopping the server, so whatever it waits for
		// can still reach the server.
		awaitBackgroundPulls();
		server.stop();
	}

	/**
	 * Controllers built through open(), in opening order.
	 */
	private final List<ActivityController<ChatActivity>> opened = new ArrayList<ActivityController<ChatActivity>>();

	/** Opens the conversation as the list's row does. */
	private ActivityController<ChatActivity> open(String cid) throws Exception {
		// Keyed by conversation id such as "u_11" or "101"; on the server the same chats use their
		// own conv names, "p1_11" and "c101", as the messages the tests add and check show.
		ChatRecord conversation = MsgDb.getInstance().getConversations().get(cid);
		Intent intent = IntentFactory.getChatIntent(com.ixraren.jixue.activity.TupoApplication.instance, conversation);
		// setup() takes the activity through create, start, resume and becoming visible before the
		// controller is returned.
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		opened.add(c);
		return c;
	}

	/**
	 * Skips null items and messages with null or empty text, so an index here need not match an
	 * adapter position: get(0) is the first message that has text, even if a message with empty
	 * text sits above it.
	 */
	private static List<String> texts(ChatActivity chat) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatMessage m = (ChatMessage) chat.chatAdapter.getItem(i);
			if (m != null && m.text != null && m.text.length() > 0) {
				texts.add(m.text);
			}
		}
		return texts;
	}

	@Test
	public void historyLoadsIsStoredAndNewMessagesArrive() throws Exception {
		// Before the chat opens, u_11 has one unread message; opening it must bring that to 0 and
		// store the history, both checked below.
		assertEquals(1, MsgDb.getInstance().getConversations().get("u_11").unreadCount);
		ChatActivity chat = open("u_11").get();
		waitFor(() -> texts(chat).contains("好的，发过来吧。"));
		// Index 0 is the oldest loaded text, so this checks the history starts with the
		// conversation's first message.
		assertEquals("王老师好，我有一道题想请教。", texts(chat).get(0));
		assertEquals(0, MsgDb.getInstance().getConversations().get("u_11").unreadCount);
		assertTrue(stored("u_11"));

		synchronized (server) {
			// Timestamps are current milliseconds times 1000, that is microseconds, as in every
			// message these tests add.
			server.messages.add(new JSONObject().put("conv", "p1_11").put("uuid", "n-1").put("sender_id", 11).put("type", 1)
					.put("text", "老师，第二题呢？").put("timestamp", System.currentTimeMillis() * 1000));
		}
		// The chat polls every second.
		waitFor(() -> {
			// Each try moves the main looper's clock on by one second so a poll scheduled there
			// gets a chance to run.
			org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			return texts(chat).contains("老师，第二题呢？");
		});
	}

	@Test
	public void sendTextWithTheButtonAndTheKeyboard() throws Exception {
		ChatActivity chat = open("u_11").get();
		waitFor(() -> texts(chat).contains("好的，发过来吧。"));
		chat.inputView.inputEdit.setText("这题用全等");
		// The button sends first and the keyboard's send action second; each text is confirmed on
		// the server before the next is set, so the second cannot be mistaken for the first.
		chat.findViewById(R.id.send).performClick();
		waitFor(() -> lastText("p1_11").equals("这题用全等"));
		chat.inputView.inputEdit.setText("再看看第三题");
		chat.inputView.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> lastText("p1_11").equals("再看看第三题"));
		// The final wait also needs the adapter's row for the text to reach sendState 3, through
		// sent().
		waitFor(() -> texts(chat).contains("再看看第三题") && sent(chat, "再看看第三题"));
	}

	@Test
	public void messagesStillQueuedWhenTheChatIsLeftAreSent() throws Exception {
		// The controller is kept because this test destroys the chat itself.
		ActivityController<ChatActivity> c = open("u_11");
		ChatActivity chat = c.get();
		waitFor(() -> texts(chat).contains("好的，发过来吧。"));
		// The server holds the first send while the second waits in the queue and the chat is left.
		synchronized (server) {
			chat.inputView.inputEdit.setText("第一条");
			chat.findViewById(R.id.send).performClick();
			chat.inputView.inputEdit.setText("第二条");
			chat.findViewById(R.id.send).performClick();
			// Removed from opened before destroying so tearDown skips it; both happen while the
			// server lock is still held, so the chat is gone before the first send can complete.
			opened.remove(c);
			c.pause().stop().destroy();
		}
		// Passes only if the queued second message still reaches the server after the activity is
		// destroyed.
		waitFor(() -> lastText("p1_11").equals("第二条"));
	}

	/**
	 * Looks only at the first message with the text: true when its sendState is 3, false when it
	 * differs or no message has that text.
	 */
	private static boolean sent(ChatActivity chat, String text) {
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatMessage m = (ChatMessage) chat.chatAdapter.getItem(i);
			if (m != null && text.equals(m.text)) {
				return m.sendState == 3;
			}
		}
		return false;
	}

	/**
	 * Scans from the end, so it gives the newest text in that conv; with none it returns "", which
	 * makes the equals checks in waitFor keep waiting rather than fail.
	 */
	private String lastText(String conv) {
		synchronized (server) {
			for (int i = server.messages.size() - 1; i >= 0; i--) {
				if (server.messages.get(i).optString("conv").equals(conv)) {
					return server.messages.get(i).optString("text");
				}
			}
		}
		return "";
	}

	/** The row of the first message with that text, as the list shows it. */
	private static android.view.View row(ChatActivity chat, String text) {
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatMessage m = (ChatMessage) chat.chatAdapter.getItem(i);
			if (m != null && text.equals(m.text)) {
				// A null convertView makes the adapter build a new row view each call rather than
				// return one the list is showing.
				return chat.chatAdapter.getView(i, null, chat.messageList);
			}
		}
		// Fails the test at once when no message has that text, instead of returning null.
		throw new AssertionError("no row " + text);
	}

	@Test
	public void copyAMessageAndDoubleTapForBigText() throws Exception {
		ChatActivity chat = open("u_11").get();
		waitFor(() -> texts(chat).contains("好的，发过来吧。"));
		// The same row view serves the long click and both taps that follow.
		android.view.View text = row(chat, "好的，发过来吧。").findViewById(R.id.message);
		text.performLongClick();
		// popup() reads the popup the long click opened; its action view copies the text, as the
		// clipboard check shows.
		popup(chat).getContentView().findViewById(R.id.action).performClick();
		android.content.ClipboardManager cm = (android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals("好的，发过来吧。", cm.getPrimaryClip().getItemAt(0).getText().toString());

		// Two clicks in a row start ChatShowBigTextActivity, read back from the shadow's
		// started-activity queue.
		text.performClick();
		text.performClick();
		Intent big = shadowOf(chat).getNextStartedActivity();
		assertEquals(ChatShowBigTextActivity.class.getName(), big.getComponent().getClassName());
		ChatShowBigTextActivity page = Robolectric.buildActivity(ChatShowBigTextActivity.class, big).setup().get();
		// Tapping the big text's layout finishes the page.
		page.findViewById(R.id.big_text_rl).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aFailedSendShowsTheRetryMarkAndResendsOnTap() throws Exception {
		ChatActivity chat = open("u_11").get();
		waitFor(() -> texts(chat).contains("好的，发过来吧。"));
		// The server refuses the send: the session is gone there.
		java.util.Map<String, Integer> sessions;
		synchronized (server) {
			// A copy is kept because clear() empties the map itself; putAll below restores the
			// same sessions.
			sessions = new java.util.HashMap<String, Integer>(server.sessions);
			server.sessions.clear();
		}
		chat.inputView.inputEdit.setText("断网时发的");
		chat.findViewById(R.id.send).performClick();
		waitFor(() -> failed(chat, "断网时发的"));
		// local_status is the mark on the failed row; failed() has already seen sendState 2.
		android.view.View mark = row(chat, "断网时发的").findViewById(R.id.local_status);
		assertEquals(android.view.View.VISIBLE, mark.getVisibility());

		synchronized (server) {
			server.sessions.putAll(sessions);
		}
		// A new row is built and tapped only after the sessions are back, so the resend reaches a
		// server that accepts it.
		row(chat, "断网时发的").findViewById(R.id.local_status).performClick();
		waitFor(() -> lastText("p1_11").equals("断网时发的"));
	}

	/**
	 * Same search as sent(): only the first message with the text counts, and the answer is
	 * whether its sendState is 2.
	 */
	private static boolean failed(ChatActivity chat, String text) {
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatMessage m = (ChatMessage) chat.chatAdapter.getItem(i);
			if (m != null && text.equals(m.text)) {
				return m.sendState == 2;
			}
		}
		return false;
	}

	@Test
	public void emojiFromThePanelAndTheDeleteKey() throws Exception {
		ChatActivity chat = open("u_11").get();
		// No wait for history here; this test only touches the input box.
		chat.findViewById(R.id.send_emotion).performClick();
		android.support.v4.view.ViewPager pager = findPager(chat.findViewById(R.id.emotion_selector));
		// instantiateItem builds the first page's grid directly, without the pager laying it out.
		android.widget.GridView page = (android.widget.GridView) pager.getAdapter().instantiateItem(pager, 0);
		// Items 0 and 1 insert their bracketed names, giving "[哈哈][高兴]"; item 20 of the same page
		// then removes the whole last bracketed name, not one character.
		page.performItemClick(null, 0, 0);
		page.performItemClick(null, 1, 0);
		assertEquals("[哈哈][高兴]", chat.inputView.inputEdit.getText().toString());
		page.performItemClick(null, 20, 0);
		assertEquals("[哈哈]", chat.inputView.inputEdit.getText().toString());
	}

	@Test
	public void customerServiceSendsACommonQuestion() throws Exception {
		// The contacts list's second row, position 1, leads to ChatKefuActivity; its intent is
		// taken from the started-activity queue and built into a real screen.
		TabHostContactActivity contacts = Robolectric.buildActivity(TabHostContactActivity.class).setup().get();
		((android.widget.ListView) contacts.findViewById(R.id.list)).performItemClick(null, 1, 0);
		Intent intent = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ChatKefuActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ChatKefuActivity> kefuScreen = Robolectric.buildActivity(ChatKefuActivity.class, intent).setup();
		ChatKefuActivity kefu = kefuScreen.get();
		kefu.findViewById(R.id.send_extra_problem).performClick();
		android.app.Dialog list = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.ListView items = (android.widget.ListView) list.findViewById(R.id.list);
		// The label of item 0 is the Pair's first value; the server then gets the text without its
		// "1. " prefix, with qid "1".
		String label = (String) ((android.util.Pair<?, ?>) items.getAdapter().getItem(0)).first;
		items.getAdapter().getView(0, null, items).performClick();
		waitFor(() -> ("1. " + lastText("k1")).equals(label));
		synchronized (server) {
			assertEquals("1", server.messages.get(server.messages.size() - 1).optString("qid"));
		}
		// Destroyed here because this screen is not in opened.
		kefuScreen.pause().stop().destroy();
	}

	@Test
	public void remindAStudent() throws Exception {
		ChatActivity chat = open("u_11").get();
		chat.findViewById(R.id.send_extra_remind).performClick();
		android.widget.ListView items = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// Item 1 of the latest dialog's list sends the reminder; the server records it under conv
		// "s11" and a success toast follows.
		items.getAdapter().getView(1, null, items).performClick();
		waitFor(() -> lastText("s11").endsWith("有问题可以随时向我提问"));
		waitFor(() -> chat.getString(R.string.toast_notify_student_ok).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tapAnAvatarOrASharedCard() throws Exception {
		synchronized (server) {
			// A post card of type 121 is added directly; the other three come through card(), each
			// with its fields serialised into extra_info as a JSON string.
			server.messages.add(new JSONObject().put("conv", "p1_11").put("uuid", "card-1").put("sender_id", 11).put("type", 121)
					.put("text", "[帖子]").put("timestamp", System.currentTimeMillis() * 1000)
					.put("extra_info", "{\"post_id\":\"1\",\"title\":\"这道几何题怎么做？\",\"summary\":\"\",\"tribe_icon\":\"\",\"tribe_name\":\"数学\"}"));
		}
		card(103, "[学团]", new JSONObject().put("channel_id", "101").put("channel_name", "初二数学提高团").put("leader_name", "王老师")
				.put("leader_school", "北京师范大学").put("leader_photo", "").put("description", ""));
		card(111, "[团课]", new JSONObject().put("course_id", 2).put("title", "全等三角形").put("leader_name", "王老师")
				.put("leader_school", "北京师范大学").put("desc", "").put("photo", "").put("time_str", ""));
		card(101, "[名片]", new JSONObject().put("user_id", 2).put("user_type", 2).put("name", "李老师").put("photo", "")
				.put("school", "华东师范大学").put("education", "本科").put("sex", 2));
		ChatActivity chat = open("u_11").get();
		// Waits for the first and last cards added, which share the list with the two in between.
		waitFor(() -> texts(chat).contains("[帖子]") && texts(chat).contains("[名片]"));
		row(chat, "[学团]").findViewById(R.id.message_layout).performClick();
		// getNextStartedActivity removes the intent it returns, so each check reads the intent of
		// the click just before it; clicks and checks must stay paired in this order.
		assertEquals("101", shadowOf(chat).getNextStartedActivity().getStringExtra("channel_id"));
		row(chat, "[团课]").findViewById(R.id.message_layout).performClick();
		Intent course = shadowOf(chat).getNextStartedActivity();
		assertEquals(CoursePlaybackActivity.class.getName(), course.getComponent().getClassName());
		assertEquals(2, course.getIntExtra("course_id", 0));
		row(chat, "[名片]").findViewById(R.id.message_layout).performClick();
		Intent teacher = shadowOf(chat).getNextStartedActivity();
		assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
		assertEquals(2, teacher.getIntExtra("user_id", 0));
		row(chat, "[帖子]").findViewById(R.id.message_layout).performClick();
		Intent post = shadowOf(chat).getNextStartedActivity();
		assertEquals(TieziDetailActivity.class.getName(), post.getComponent().getClassName());
		// The avatar, R.id.photo, of the first history message opens StudentDetailActivity with
		// user_id 11.
		row(chat, "王老师好，我有一道题想请教。").findViewById(R.id.photo).performClick();
		Intent student = shadowOf(chat).getNextStartedActivity();
		assertEquals(StudentDetailActivity.class.getName(), student.getComponent().getClassName());
		assertEquals(11, student.getIntExtra("user_id", 0));
	}

	/** The popup the adapter shows over a row. */
	private static android.widget.PopupWindow popup(ChatActivity chat) throws Exception {
		// Reads the adapter's private popup field by reflection; if the field is renamed,
		// getDeclaredField throws NoSuchFieldException.
		java.lang.reflect.Field f = com.ixraren.jixue.adapter.ChatMessageAdapter.class.getDeclaredField("popup");
		f.setAccessible(true);
		return (android.widget.PopupWindow) f.get(chat.chatAdapter);
	}

	@Test
	public void pullDownForOlderMessages() throws Exception {
		synchronized (server) {
			// Ten days back, in microseconds; t + i keeps the 30 messages one microsecond apart
			// and in order.
			long t = (System.currentTimeMillis() - 10L * 86400000L) * 1000;
			for (int i = 1; i <= 30; i++) {
				server.messages.add(new JSONObject().put("conv", "p1_12").put("uuid", "old-" + i).put("sender_id", 12).put("type", 1)
						.put("text", "旧消息" + i).put("timestamp", t + i));
			}
			// The whole server list is re-sorted by timestamp, so the old messages sit before the
			// existing ones there too.
			server.messages.sort(java.util.Comparator.comparingLong(m -> m.optLong("timestamp")));
		}
		ChatActivity chat = open("u_12").get();
		waitFor(() -> texts(chat).contains("老师，明天上课吗？"));
		// Only the newest messages are loaded at first, so the oldest of the 30 is not shown yet.
		assertFalse(texts(chat).contains("旧消息1"));
		flingUpUntilShown(chat, "旧消息1");
		// After paging back, the oldest message tops the list.
		assertEquals("旧消息1", texts(chat).get(0));
	}

	/** Flings up to the first message, as the list reports them, until the text shows. */
	private static void flingUpUntilShown(ChatActivity chat, String text) {
		waitFor(() -> {
			// Each round reports a fling with the first visible item at 0 and 5 visible out of all
			// loaded, advances the looper a second, then checks for the text.
			chat.onScrollStateChanged(chat.messageList, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING);
			chat.onScroll(chat.messageList, 0, 5, chat.chatAdapter.getCount());
			org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			return texts(chat).contains(text);
		});
	}

	/**
	 * Leaves an unsent message in the chat, lets 25 newer ones from the sender arrive and opens the
	 * chat again: the message is then older than the list, and so is the text given.
	 */
	private ChatActivity reopenWithAnUnsentMessageOlderThanTheList(String cid, String conv, int sender, String older)
			throws Exception {
		ActivityController<ChatActivity> first = open(cid);
		// Waits only for some history, whatever the conversation.
		waitFor(() -> first.get().chatAdapter.getCount() > 0);
		java.util.Map<String, Integer> sessions;
		// Clearing the sessions makes the server refuse the send, as in the retry test, so the
		// message is left failed.
		synchronized (server) {
			sessions = new java.util.HashMap<String, Integer>(server.sessions);
			server.sessions.clear();
		}
		first.get().inputView.inputEdit.setText("断网时发的");
		first.get().findViewById(R.id.send).performClick();
		waitFor(() -> failed(first.get(), "断网时发的"));
		synchronized (server) {
			server.sessions.putAll(sessions);
			long t = System.currentTimeMillis() * 1000;
			for (int i = 1; i <= 25; i++) {
				server.messages.add(new JSONObject().put("conv", conv).put("uuid", "new-" + i).put("sender_id", sender).put("type", 1)
						.put("text", "新消息" + i).put("timestamp", t + i));
			}
		}
		waitFor(() -> texts(first.get()).contains("新消息25"));
		// Destroyed by the test, so it leaves opened first.
		opened.remove(first);
		first.pause().stop().destroy();

		ChatActivity chat = open(cid).get();
		waitFor(() -> texts(chat).contains("新消息25"));
		// The reopened chat must not show the older text yet; the caller has to reach it by paging
		// back.
		assertFalse(texts(chat).contains(older));
		return chat;
	}

	@Test
	public void anUnsentMessageDoesNotHoldBackOlderOnes() throws Exception {
		ChatActivity chat = reopenWithAnUnsentMessageOlderThanTheList("u_12", "p1_12", 12, "老师，明天上课吗？");
		flingUpUntilShown(chat, "老师，明天上课吗？");
	}

	@Test
	public void onlyTheLeaderFindsTheLeadersOlderMessagePastAnUnsentOne() throws Exception {
		synchronized (server) {
			// Adds member id 1 to xuetuan 102 on the server, then polls again so the app has the
			// change before the chat opens.
			server.xuetuans.get("102").getJSONArray("members").put(1);
		}
		sync(polling);
		ChatActivity chat = reopenWithAnUnsentMessageOlderThanTheList("102", "c102", 11, "Hello everyone!");
		// The top-right button opens a popup menu; its teacher-only entry must bring the older
		// message into view.
		chat.findViewById(R.id.bt_right).performClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_show_teacher_chat_only).performClick();
		waitFor(() -> texts(chat).contains("Hello everyone!"));
	}

	@Test
	public void mentionAMemberInAXuetuanChat() throws Exception {
		// Xuetuan chat 101; its server conv is "c101".
		ChatActivity chat = open("101").get();
		chat.inputView.inputEdit.setText("大家看");
		chat.inputView.inputEdit.setSelection(3);
		// Typing "@" after the existing text starts the member picker for result.
		chat.inputView.inputEdit.getText().insert(3, "@");
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(XuetuanMemberListActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals("101", pick.intent.getStringExtra("channel_id"));
		// The picker's reply: nick name, user id, and the text before the pick as call_back.
		Intent member = new Intent().putExtra("nick_name", "小明").putExtra("user_id", 11).putExtra("call_back", "大家看@");
		shadowOf(chat).receiveResult(pick.intent, android.app.Activity.RESULT_OK, member);
		assertTrue(chat.inputView.inputEdit.getText().toString().startsWith("大家看@小明"));
		chat.findViewById(R.id.send).performClick();
		waitFor(() -> lastText("c101").startsWith("大家看@小明"));
		synchronized (server) {
			// The mentioned user's id goes with the message as receiver_ids.
			assertEquals("11", server.messages.get(server.messages.size() - 1).optString("receiver_ids"));
		}
	}

	@Test
	public void leaderStartsACourseSeesItsBoardsAndEndsIt() throws Exception {
		// Counts local broadcasts of "timetable.changed"; starting and then ending the course must
		// give exactly 2.
		java.util.concurrent.atomic.AtomicInteger timetableChanges = new java.util.concurrent.atomic.AtomicInteger();
		TupoApplication.localBroadcastManager.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context c, Intent i) {
				timetableChanges.incrementAndGet();
			}
		}, new android.content.IntentFilter("timetable.changed"));
		ChatActivity chat = open("101").get();
		chat.findViewById(R.id.bt_right_right_text).performClick();
		// The lesson dialog fills in asynchronously, so this waits until its list exists.
		waitFor(() -> chat.dialog != null && chat.dialog.isShowing() && chat.dialog.findViewById(R.id.list) != null);
		android.widget.ListView lessons = (android.widget.ListView) chat.dialog.findViewById(R.id.list);
		assertEquals(1, lessons.getAdapter().getCount());
		// The dialog offers one lesson; picking it and confirming starts it.
		lessons.performItemClick(null, 0, 0);
		chat.dialog.findViewById(R.id.ok).performClick();
		waitFor(() -> {
			synchronized (server) {
				// courses entry 1 is the lesson started: status 1 after starting, 2 after ending,
				// as the two waits check.
				return server.courses.get(1).optInt("status") == 1;
			}
		});
		synchronized (server) {
			// A board added on the server must reach coursePagerAdapter through the chat's timed
			// refresh, so each try advances the looper one second.
			server.courses.get(1).getJSONArray("boards").put(new JSONObject().put("board_index", 0).put("seq_num", 1)
					.put("bg_img", server.host() + "/files/img/face.png"));
		}
		waitFor(() -> {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			return chat.coursePagerAdapter.getCount() == 1;
		});

		// The same button and OK now end the course.
		chat.findViewById(R.id.bt_right_right_text).performClick();
		chat.dialog.findViewById(R.id.ok).performClick();
		waitFor(() -> {
			synchronized (server) {
				return server.courses.get(1).optInt("status") == 2;
			}
		});
		waitFor(() -> timetableChanges.get() == 2);
	}

	/** A shared card from the student, as the share call leaves it. */
	private void card(int type, String text, JSONObject payload) throws Exception {
		// The uuid is "card-" plus the type, so each card type can be added once per test without
		// two messages sharing a uuid.
		synchronized (server) {
			server.messages.add(new JSONObject().put("conv", "p1_11").put("uuid", "card-" + type).put("sender_id", 11).put("type", type)
					.put("text", text).put("timestamp", System.currentTimeMillis() * 1000).put("extra_info", payload.toString()));
		}
	}
}
