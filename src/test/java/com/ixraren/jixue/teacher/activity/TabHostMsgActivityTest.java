/*
 * Tests the conversation tab against a fresh stub server: syncs by the polling service fill the
 * local message database, and the tab, its badge and the notifications follow from it. Syncs are
 * driven by hand through the service controller from scheduledPolling, so each test decides when
 * data arrives. Server collections are changed only under a lock on the server. row lays the list
 * out so its child views exist and finds a row by the conversation its view holder carries. Delete
 * and quit go through the popup, and clearing goes through a local broadcast.
 */
package com.ixraren.jixue.teacher.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.MessagesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.activity.ChatActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.adapter.MessageListAdapter;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.manager.Settings;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.xuetuan.teacher.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The xuetuan tab: the conversation list the background sync fills, notifications, delete and quit. */
@RunWith(RobolectricTestRunner.class)
public class TabHostMsgActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		logIn("13800000001");
	}

	@After
	public void tearDown() {
		// The wait comes before server.stop(), so background work started by a test finishes while
		// the stub server still runs.
		awaitBackgroundPulls();
		server.stop();
	}

	private static ListView list(TabHostMsgActivity tab) {
		return tab.listView.getRefreshableView();
	}

	/** The row of the conversation named so, as the list shows it. */
	private static android.view.View row(TabHostMsgActivity tab, String name) {
		ListView list = list(tab);
		// A ListView has no child views until it is measured and laid out, and 4000 pixels of
		// height leave room for every conversation row.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			android.view.View v = list.getChildAt(i);
			// Rows are matched by the name in the tag's conversation, not by the text shown, and
			// views without a MessageViewHolder tag are passed over.
			if (v.getTag() instanceof MessageListAdapter.MessageViewHolder
					&& name.equals(((MessageListAdapter.MessageViewHolder) v.getTag()).conversation.displayName)) {
				return v;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static int unread(android.view.View row) {
		// Reads the unread count from the row's conversation object rather than from any text.
		return ((MessageListAdapter.MessageViewHolder) row.getTag()).conversation.unreadCount;
	}

	@Test
	public void syncFillsTheListWithUnreadCountsAndTheTabBadge() {
		// -1 means no tab.changed broadcast has arrived yet.
		AtomicInteger badge = new AtomicInteger(-1);
		TupoApplication.localBroadcastManager.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				badge.set(i.getIntExtra("msg_count", -1));
			}
		}, new IntentFilter("tab.changed"));
		TabHostMsgActivity tab = Robolectric.buildActivity(TabHostMsgActivity.class).setup().get();
		// Before any sync the list is empty.
		assertEquals(0, tab.adapter.getCount());

		awaitPullThread();
		sync(scheduledPolling());
		waitFor(() -> tab.adapter.getCount() == 6);
		assertEquals(1, unread(row(tab, "张小明")));
		assertEquals(1, unread(row(tab, "陈小红")));
		assertEquals(1, unread(row(tab, "初二数学提高团")));
		assertEquals(0, unread(row(tab, "学团管管")));
		// The tab label and the broadcast count must both read 3.
		assertEquals("消息(3)", ((TextView) tab.findViewById(R.id.home)).getText().toString());
		assertEquals(3, badge.get());
		// The chats with new messages are pulled in the background.
		waitFor(() -> stored("u_11") && stored("101"));
	}

	@Test
	public void newMessageInTheBackgroundNotifiesUnlessSwitchedOff() throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		org.robolectric.android.controller.ServiceController<com.ixraren.jixue.service.PollingService> polling = scheduledPolling();
		// No screen is shown: the app is in the background and syncs at every 8th alarm.
		for (int i = 0; i < 7; i++) {
			poll(polling);
		}
		// Seven polls without the sync raise no notification.
		assertEquals(0, shadowOf(nm).size());
		sync(polling);
		// The new message's notification is found under id 11, with the sender name as its title
		// and the message as its text.
		Notification n = shadowOf(nm).getNotification(11);
		assertNotNull(n);
		assertEquals("张小明", shadowOf(n).getContentTitle().toString());
		assertEquals("好的，发过来吧。", shadowOf(n).getContentText().toString());

		// Switched off for one chat: its new message tells nothing; then switched off for all.
		Settings.getInstance().putBoolean("show_msg_flag" + "u_12", false);
		// Clearing the earlier notification makes the later checks count only what the next syncs
		// post.
		nm.cancelAll();
		synchronized (server) {
			// The timestamp is milliseconds times 1000, and each added message has its own uuid.
			server.messages.add(new JSONObject().put("conv", "p1_12").put("uuid", "new-0").put("sender_id", 12).put("type", 1)
					.put("text", "老师在吗").put("timestamp", System.currentTimeMillis() * 1000));
		}
		sync(polling);
		// With the per-chat key for u_12 off, the message in that chat posts nothing under id 12.
		assertNull(shadowOf(nm).getNotification(12));
		Settings.getInstance().putBoolean("show_msg_flag", false);
		synchronized (server) {
			server.messages.add(new JSONObject().put("conv", "p1_12").put("uuid", "new-1").put("sender_id", 12).put("type", 1)
					.put("text", "老师，作业写完了").put("timestamp", System.currentTimeMillis() * 1000));
		}
		sync(polling);
		// With the global key off, no notification is posted at all.
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void openingAConversationClearsItsUnreadCount() {
		org.robolectric.android.controller.ServiceController<com.ixraren.jixue.service.PollingService> polling = scheduledPolling();
		TabHostMsgActivity tab = Robolectric.buildActivity(TabHostMsgActivity.class).setup().get();
		sync(polling);
		waitFor(() -> tab.adapter.getCount() == 6);
		row(tab, "初二数学提高团").performClick();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		ChatGroup contact = (ChatGroup) intent.getSerializableExtra("contact");
		// The group conversation is passed as a ChatGroup with pair key 101 and category 12.
		assertEquals("101", contact.pairKey);
		assertEquals(12, contact.category);
		ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		ChatActivity chat = opened.get();
		// The local unread count is already zero once the chat has been set up.
		assertEquals(0, com.ixraren.jixue.db.MsgDb.getInstance().getConversations().get("101").unreadCount);
		// The chat has read the conversation on the server: the next sync shows it read.
		waitFor(() -> {
			// Syncing inside the wait repeats until the server's read state comes back, which
			// drops the label from 3 to 2.
			sync(polling);
			return unread(row(tab, "初二数学提高团")) == 0 && "消息(2)".equals(((TextView) tab.findViewById(R.id.home)).getText().toString());
		});
		assertFalse(chat.isFinishing());
		// The chat is taken through pause, stop and destroy to end it.
		opened.pause().stop().destroy();
	}

	@Test
	public void deleteAConversationAndQuitAXuetuan() throws Exception {
		synchronized (server) {
			// Adding user 1 to xuetuan 102 makes one more conversation appear, seven in all.
			server.xuetuans.get("102").getJSONArray("members").put(1);
		}
		sync(scheduledPolling());
		ActivityController<TabHostMsgActivity> c = Robolectric.buildActivity(TabHostMsgActivity.class).setup();
		TabHostMsgActivity tab = c.get();
		// Conversations synced before the tab was built show at once, with no wait.
		assertEquals(7, tab.adapter.getCount());

		row(tab, "张小明").performLongClick();
		// A long click opens the popup, and its action button deletes the chat or quits the
		// xuetuan.
		tab.popupWindow.getContentView().findViewById(R.id.action).performClick();
		waitFor(() -> tab.adapter.getCount() == 6);
		synchronized (server) {
			// Deleting a private chat removes that contact from user 1's contacts on the server.
			assertEquals("[12]", server.users.get(1).getJSONArray("contacts").toString());
		}

		row(tab, "英语口语角").performLongClick();
		tab.popupWindow.getContentView().findViewById(R.id.action).performClick();
		waitFor(() -> tab.adapter.getCount() == 5);
		synchronized (server) {
			// Quitting removes user 1 from the xuetuan's members.
			assertEquals("[11]", server.xuetuans.get("102").getJSONArray("members").toString());
		}

		// The leader cannot quit: the server's refusal is shown and the xuetuan stays.
		row(tab, "初二数学提高团").performLongClick();
		tab.popupWindow.getContentView().findViewById(R.id.action).performClick();
		waitFor(() -> "团长不能退出学团".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// After the refusal, all five rows remain.
		assertEquals(5, tab.adapter.getCount());
	}

	@Test
	public void clearAllClearsEveryUnreadCount() {
		sync(scheduledPolling());
		TabHostMsgActivity tab = Robolectric.buildActivity(TabHostMsgActivity.class).setup().get();
		// Sending msg.clear.all on the local broadcast manager reaches the open tab, whose label
		// then drops its count.
		TupoApplication.localBroadcastManager.sendBroadcast(new Intent("msg.clear.all"));
		waitFor(() -> "消息".equals(((TextView) tab.findViewById(R.id.home)).getText().toString()));
		for (ChatRecord r : com.ixraren.jixue.db.MsgDb.getInstance().getConversations().values()) {
			assertEquals(0, r.unreadCount);
		}
	}
}
