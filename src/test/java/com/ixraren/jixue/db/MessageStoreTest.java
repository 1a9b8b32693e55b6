package com.ixraren.jixue.db;

import static org.junit.Assert.*;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.keys.RequestKeys;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.model.ChatRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the sync and the chat rest on: what a sync reports, unread counts, stored history. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

	@Before
	public void logIn() {
		TupoApplication.session.userId = 1;
	}

	private static ChatRecord conversation(String cid, String name, int unread, long time) {
		ChatRecord r = new ChatRecord(1, 10);
		r.senderName = cid;
		r.senderId = name;
		r.status = unread;
		r.time = time;
		r.msgKey = "{\"cid\":\"" + cid + "\"}";
		return r;
	}

	@Test
	public void syncReportsOnlyConversationsWithNewMessages() {
		MsgDb db = MsgDb.getInstance();
		ArrayList<Integer> updated = new ArrayList<Integer>();
		ArrayList<ChatRecord> first = new ArrayList<ChatRecord>(Arrays.asList(conversation("u_11", "小明", 2, 100), conversation("u_12", "小红", 0, 50)));
		assertEquals(MsgDb.RESULT_NEW, db.syncConversations(first, updated));
		assertEquals(Arrays.asList(0), updated);

		// The same state again tells nothing new; a new message in one conversation tells that one.
		updated.clear();
		ArrayList<ChatRecord> same = new ArrayList<ChatRecord>(Arrays.asList(conversation("u_11", "小明", 2, 100), conversation("u_12", "小红", 0, 50)));
		assertEquals(MsgDb.RESULT_SAME, db.syncConversations(same, updated));
		updated.clear();
		ArrayList<ChatRecord> next = new ArrayList<ChatRecord>(Arrays.asList(conversation("u_11", "小明", 2, 100), conversation("u_12", "小红", 1, 60)));
		assertEquals(MsgDb.RESULT_NEW, db.syncConversations(next, updated));
		assertEquals(Arrays.asList(1), updated);

		// Opening a conversation clears its count; clearing all clears every count, and both last.
		db.setUnreadCount("u_11", 0);
		assertEquals(0, db.getConversations().get("u_11").status);
		db.clearAllUnread();
		db.reload();
		assertEquals(0, db.getConversations().get("u_12").status);

		// Another user sees none of this.
		TupoApplication.session.userId = 2;
		assertTrue(db.getConversations().isEmpty());
	}

	@Test
	public void deletingAContactForgetsItsConversation() {
		ChatGroup student = new ChatGroup("小明", "u_11", 11);
		student.sessionKey = "{\"school\":\"实验中学\",\"last_chat_time\":100}";
		student.category = 10;
		student.type = 1;
		student.rank = 1;
		HashMap<String, ChatGroup> contacts = new HashMap<String, ChatGroup>();
		contacts.put(student.pairKey, student);
		assertEquals(ContactDb.RESULT_ADDED, ContactDb.getInstance().syncContacts(contacts));
		assertEquals(ContactDb.RESULT_SAME, ContactDb.getInstance().syncContacts(contacts));
		MsgDb.getInstance().syncConversations(new ArrayList<ChatRecord>(Arrays.asList(conversation("u_11", "小明", 1, 100))),
				new ArrayList<Integer>());

		LoginChecker.deleteContact(false, "u_11");
		assertFalse(ContactDb.getInstance().getContacts().containsKey("u_11"));
		assertFalse(MsgDb.getInstance().getConversations().containsKey("u_11"));
	}

	private static ChatMessage message(String uuid, long msgId) {
		ChatMessage m = new ChatMessage();
		m.localPath = uuid;
		m.msgId = msgId;
		m.timestamp = -1;
		m.emptyText = "第" + msgId + "条";
		m.channelId = "others";
		return m;
	}

	@Test
	public void historyLoadsByGroupNewestPageFirst() {
		ChatDb db = ChatDb.getInstance();
		ArrayList<ChatMessage> page = new ArrayList<ChatMessage>();
		for (int i = 1; i <= 30; i++) {
			page.add(message("m" + i, i));
		}
		assertTrue(db.saveRecords("u_11", page, 101, false));
		assertEquals(101, PrefsStore.getInstance().getInt(RequestKeys.localGroupIdKeyFor("u_11"), 100));

		ArrayList<ChatMessage> shown = new ArrayList<ChatMessage>();
		db.loadRecords("u_11", shown, 101, 20, 0L);
		assertEquals(20, shown.size());
		assertEquals(11, shown.get(0).msgId);
		assertEquals("第30条", shown.get(19).emptyText);
		ArrayList<ChatMessage> older = new ArrayList<ChatMessage>();
		db.loadRecords("u_11", older, 101, 20, -11L);
		assertEquals(10, older.size());

		// An unsent message shows with the group; once sent it takes the server's uuid.
		ChatMessage local = message("5000", 5000);
		local.timestamp = 5000;
		local.priority = 1;
		local.retryCount = 1;
		db.insertMessages("u_11", new ArrayList<ChatMessage>(Arrays.asList(local)));
		db.updateStatus("u_11", 5000, 2);
		assertEquals(2, db.findMessage("u_11", "5000").retryCount);
		db.updateSentRecord("u_11", 5000, 3, "", "", "", "uuid-1");
		assertNull(db.findMessage("u_11", "5000"));
		assertEquals(3, db.findMessage("u_11", "uuid-1").retryCount);
	}
}
