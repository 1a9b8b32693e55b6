package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.MessagesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.db.ChatDb;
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
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		logIn("13800000001");
		sync(scheduledPolling());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the conversation as the list's row does. */
	private static ActivityController<ChatActivity> open(String cid) throws Exception {
		ChatRecord conversation = MsgDb.getInstance().getConversations().get(cid);
		Intent intent = IntentFactory.getChatIntent(com.ixraren.jixue.activity.TupoApplication.instance, conversation);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup();
	}

	private static List<String> texts(ChatActivity chat) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatMessage m = (ChatMessage) chat.chatAdapter.getItem(i);
			if (m != null && m.emptyText != null && m.emptyText.length() > 0) {
				texts.add(m.emptyText);
			}
		}
		return texts;
	}

	@Test
	public void historyLoadsIsStoredAndNewMessagesArrive() throws Exception {
		assertEquals(1, MsgDb.getInstance().getConversations().get("u_11").status);
		ChatActivity chat = open("u_11").get();
		waitFor(() -> texts(chat).contains("好的，发过来吧。"));
		assertEquals("王老师好，我有一道题想请教。", texts(chat).get(0));
		assertEquals(0, MsgDb.getInstance().getConversations().get("u_11").status);
		assertTrue(ChatDb.getInstance().hasRecords("u_11"));

		synchronized (server) {
			server.messages.add(new JSONObject().put("conv", "p1_11").put("uuid", "n-1").put("sender_id", 11).put("type", 1)
					.put("text", "老师，第二题呢？").put("timestamp", System.currentTimeMillis() * 1000));
		}
		// The chat polls every second.
		waitFor(() -> {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			return texts(chat).contains("老师，第二题呢？");
		});
	}

	@Test
	public void sendTextWithTheButtonAndTheKeyboard() throws Exception {
		ChatActivity chat = open("u_11").get();
		waitFor(() -> texts(chat).contains("好的，发过来吧。"));
		chat.inputView.inputEdit.setText("这题用全等");
		chat.findViewById(R.id.send).performClick();
		waitFor(() -> lastText("p1_11").equals("这题用全等"));
		chat.inputView.inputEdit.setText("再看看第三题");
		chat.inputView.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> lastText("p1_11").equals("再看看第三题"));
		waitFor(() -> texts(chat).contains("再看看第三题") && sent(chat, "再看看第三题"));
	}

	private static boolean sent(ChatActivity chat, String text) {
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatMessage m = (ChatMessage) chat.chatAdapter.getItem(i);
			if (m != null && text.equals(m.emptyText)) {
				return m.retryCount == 3;
			}
		}
		return false;
	}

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
}
