package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.MessagesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.adapter.ProfileAdapter;
import com.ixraren.jixue.db.MsgDb;
import com.ixraren.jixue.dialog.IntentFactory;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.xuetuan.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Media in an open chat: sticker packs and stickers, voice, pictures, the whiteboard. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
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
	private static ChatActivity open(String cid) throws Exception {
		ChatRecord conversation = MsgDb.getInstance().getConversations().get(cid);
		Intent intent = IntentFactory.getChatIntent(TupoApplication.instance, conversation);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		waitFor(() -> find(chat, "好的，发过来吧。") != null);
		return chat;
	}

	private static ChatMessage find(ChatActivity chat, String text) {
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatMessage m = (ChatMessage) chat.chatAdapter.getItem(i);
			if (m != null && text.equals(m.emptyText)) {
				return m;
			}
		}
		return null;
	}

	private static View row(ChatActivity chat, String text) {
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			if (chat.chatAdapter.getItem(i) == find(chat, text)) {
				return chat.chatAdapter.getView(i, null, chat.messageList);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The last message the server holds in that conversation. */
	private JSONObject last(String conv) {
		synchronized (server) {
			for (int i = server.messages.size() - 1; i >= 0; i--) {
				if (server.messages.get(i).optString("conv").equals(conv)) {
					return server.messages.get(i);
				}
			}
		}
		return new JSONObject();
	}

	private static android.support.v4.view.ViewPager pager(View v) {
		if (v instanceof android.support.v4.view.ViewPager) {
			return (android.support.v4.view.ViewPager) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				android.support.v4.view.ViewPager found = pager(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void downloadAStickerPackThenSendOneOfItsStickers() throws Exception {
		synchronized (server) {
			server.messages.add(new JSONObject().put("conv", "p1_11").put("uuid", "st-1").put("sender_id", 11).put("type", 6)
					.put("text", "[开心]").put("blob_id", "1/开心.png").put("blob_url", server.host() + "/files/sticker-1-1/1.png")
					.put("timestamp", System.currentTimeMillis() * 1000));
		}
		ChatActivity chat = open("u_11");
		waitFor(() -> find(chat, "[开心]") != null);
		// Tapping someone's sticker opens the packs.
		row(chat, "[开心]").findViewById(R.id.image).performClick();
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(ExtraEmojiListActivity.class.getName(), intent.getComponent().getClassName());
		ExtraEmojiListActivity packs = Robolectric.buildActivity(ExtraEmojiListActivity.class, intent).setup().get();
		ListView list = (ListView) packs.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View pack = list.getAdapter().getView(0, null, list);
		assertEquals("小团子", ((TextView) pack.findViewById(R.id.emoji_pack_name)).getText().toString());
		assertEquals("4个表情", ((TextView) pack.findViewById(R.id.emoji_pack_status)).getText().toString());
		pack.findViewById(R.id.emoji_pack_download).performClick();
		// Downloaded, unpacked, and emotion.add tells the list and the chat.
		waitFor(() -> "已下载".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.emoji_pack_status)).getText().toString()));
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.emoji_pack_download).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.emoji_pack_download).getVisibility());

		chat.findViewById(R.id.send_emotion).performClick();
		android.support.v4.view.ViewPager pager = pager(chat.findViewById(R.id.emotion_selector));
		assertEquals(3, pager.getAdapter().getCount());
		GridView stickers = (GridView) pager.getAdapter().instantiateItem(pager, 2);
		assertEquals(4, stickers.getAdapter().getCount());
		String title = ((ProfileAdapter) stickers.getAdapter()).getProfile(0).avatar;
		stickers.performItemClick(null, 0, 0);
		waitFor(() -> last("p1_11").optInt("type") == 6 && last("p1_11").optString("text").equals("[" + title + "]"));
		JSONObject sent = last("p1_11");
		assertEquals("1/" + title + ".png", sent.getString("blob_id"));
		assertTrue(sent.getString("blob_url").startsWith(server.host() + "/files/sticker-1-"));
		waitFor(() -> find(chat, "[" + title + "]") != null && find(chat, "[" + title + "]").retryCount == 3);
	}
}
