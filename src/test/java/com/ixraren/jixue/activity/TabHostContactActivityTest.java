/*
 * Covers the contacts screen, opened from the xuetuan tab's right button, in both browse mode and
 * share mode. Before each test, user 2 is added to the first stub user's contacts, the user logs
 * in and a poll is synced, so the list is filled before any page opens. rows turns the adapter
 * into labels that the tests compare and that click and position use to find rows by name. In
 * share mode, share picks a chat, confirms, dismisses the follow-up dialog and checks the result
 * code, and lastMessage then reads what the server received. After each test, background pulls are
 * awaited before the server stops.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.MessagesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.adapter.ContactAdapter;
import com.ixraren.jixue.teacher.activity.TabHostMsgActivity;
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

/** Contacts, opened from the xuetuan tab's right button, and its share mode. */
@RunWith(RobolectricTestRunner.class)
public class TabHostContactActivityTest {
	private StubServer server;
	/**
	 * Kept so that a test can poll again after changing server data.
	 */
	private org.robolectric.android.controller.ServiceController<com.ixraren.jixue.service.PollingService> polling;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		synchronized (server) {
			// Done before log-in so that the contact list pulled afterwards includes user 2.
			server.users.get(1).getJSONArray("contacts").put(2);
		}
		logIn("13800000001");
		polling = scheduledPolling();
		sync(polling);
	}

	@After
	public void tearDown() {
		// Background pulls started by the polling service have to finish before the server they
		// talk to is stopped.
		awaitBackgroundPulls();
		server.stop();
	}

	private static ActivityController<TabHostContactActivity> openContacts() {
		TabHostMsgActivity tab = Robolectric.buildActivity(TabHostMsgActivity.class).setup().get();
		tab.findViewById(com.ixraren.xuetuan.teacher.R.id.bt_right).performClick();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		// The controller is returned, not just the activity, so that callers can take the page
		// through its lifecycle later.
		return Robolectric.buildActivity(TabHostContactActivity.class, intent).setup();
	}

	/** What the list shows: section titles and names. */
	private static List<String> rows(TabHostContactActivity page) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < page.adapter.getCount(); i++) {
			ContactAdapter.ContactListItem item = (ContactAdapter.ContactListItem) page.adapter.getItem(i);
			// Section headers have viewType 0 and show as "#" followed by the title. Rows with no
			// contact, such as the fixed entries at the top, show as "fixed" followed by their
			// view type. Every other row shows the contact's name.
			rows.add(item.viewType == 0 ? "#" + item.title : item.contact == null ? "fixed" + item.viewType : item.contact.name);
		}
		return rows;
	}

	private static int position(TabHostContactActivity page, String name) {
		return rows(page).indexOf(name);
	}

	private static Intent click(TabHostContactActivity page, String name) {
		ListView list = (ListView) page.findViewById(R.id.list);
		list.performItemClick(null, position(page, name), 0);
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void browseByPinyinSearchAndOpen() {
		TabHostContactActivity page = openContacts().get();
		// The two fixed rows come first, then the xuetuan section, then the people grouped under
		// the initial of their names' pinyin.
		assertEquals("[fixed3, fixed2, #学团, 初二数学提高团, 高一物理答疑团, #C, 陈小红, #L, 李芳, #Z, 张小明]", rows(page).toString());

		page.searchEdit.setText("小红");
		// A search runs on the search editor action and leaves only the matching section header
		// and name.
		page.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(page).toString().equals("[#C, 陈小红]"));
		// Clearing the text brings back all 11 rows without another editor action.
		page.searchEdit.setText("");
		waitFor(() -> rows(page).size() == 11);

		Intent student = click(page, "张小明");
		assertEquals(StudentDetailActivity.class.getName(), student.getComponent().getClassName());
		assertEquals(11, student.getIntExtra("user_id", 0));
		Intent teacher = click(page, "李芳");
		assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
		assertEquals(2, teacher.getIntExtra("user_id", 0));
		// The contacts screen passes source 7 along to the teacher page.
		assertEquals(7, teacher.getIntExtra("source", 0));
		Intent xuetuan = click(page, "初二数学提高团");
		assertEquals(XuetuanDetailActivity.class.getName(), xuetuan.getComponent().getClassName());
		assertEquals("101", xuetuan.getStringExtra("channel_id"));
		Intent kefu = click(page, "fixed2");
		assertEquals(ChatKefuActivity.class.getName(), kefu.getComponent().getClassName());
	}

	@Test
	public void longPressDeletesAContact() throws Exception {
		TabHostContactActivity page = openContacts().get();
		ListView list = (ListView) page.findViewById(R.id.list);
		// Measuring and laying out the list creates its child views, which getChildAt needs. The
		// child index is the adapter position minus the first visible position.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		int pos = position(page, "陈小红");
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos - list.getFirstVisiblePosition()), pos, 0);
		// The long-press popup's action button deletes the contact on the server and then removes
		// the row.
		page.popupWindow.getContentView().findViewById(R.id.action).performClick();
		waitFor(() -> !rows(page).contains("陈小红"));
		synchronized (server) {
			// Deleting 陈小红 leaves the two other contact ids on the server.
			assertEquals("[11,2]", server.users.get(1).getJSONArray("contacts").toString());
		}
	}

	/** Picks the chat, sends, and stays: the caller gets the code it waits for. */
	private ActivityController<TabHostContactActivity> share(Intent intent, String chat, int result) {
		ActivityController<TabHostContactActivity> c = Robolectric.buildActivity(TabHostContactActivity.class, intent).setup();
		TabHostContactActivity page = c.get();
		assertTrue(page.selectMode);
		((ListView) page.findViewById(R.id.list)).performItemClick(null, position(page, chat), 0);
		Dialog confirm = page.dialog;
		confirm.findViewById(R.id.ok).performClick();
		// The follow-up dialog only appears after the send has completed, so the test waits for a
		// showing dialog that is not the confirm dialog.
		waitFor(() -> page.dialog != confirm && page.dialog != null && page.dialog.isShowing());
		page.dialog.findViewById(R.id.cancel).performClick();
		assertTrue(page.isFinishing());
		assertEquals(result, shadowOf(page).getResultCode());
		return c;
	}

	/**
	 * Scans the server's messages from newest to oldest and returns the first one in the given
	 * conversation, or null if there is none.
	 */
	private JSONObject lastMessage(String conv) throws Exception {
		synchronized (server) {
			for (int i = server.messages.size() - 1; i >= 0; i--) {
				if (server.messages.get(i).optString("conv").equals(conv)) {
					return server.messages.get(i);
				}
			}
		}
		return null;
	}

	@Test
	public void shareCardsIntoAChosenChat() throws Exception {
		Intent post = new Intent().putExtra("action", 2).putExtra("post_id", 1).putExtra("tiezi_title", "这道几何题怎么做？")
				.putExtra("content_title", "这道几何题怎么做？");
		// Sharing a post to 张小明 sends a type 121 message whose extra_info holds the post id.
		share(post.setClassName("com.ixraren.xuetuan.teacher", TabHostContactActivity.class.getName()), "张小明", 202);
		JSONObject m = lastMessage("p1_11");
		assertEquals(121, m.getInt("type"));
		assertEquals("1", new JSONObject(m.getString("extra_info")).getString("post_id"));

		Intent course = new Intent().putExtra("action", 4).putExtra("source", 9).putExtra("course_id", 2).putExtra("content_title", "全等三角形");
		// Sharing a course to 初二数学提高团 sends a type 111 message whose extra_info holds the course
		// title.
		share(course.setClassName("com.ixraren.xuetuan.teacher", TabHostContactActivity.class.getName()), "初二数学提高团", 200);
		m = lastMessage("c101");
		assertEquals(111, m.getInt("type"));
		assertEquals("全等三角形", new JSONObject(m.getString("extra_info")).getString("title"));

		Intent teacher = new Intent().putExtra("action", 7).putExtra("user_id", 2).putExtra("content_title", "李芳");
		share(teacher.setClassName("com.ixraren.xuetuan.teacher", TabHostContactActivity.class.getName()), "陈小红", 200);
		// Sharing a teacher card sends the teacher's user_id in extra_info.
		assertEquals(2, new JSONObject(lastMessage("p1_12").getString("extra_info")).getInt("user_id"));

		Intent xuetuan = new Intent().putExtra("action", 5).putExtra("xuetuan_id", "103").putExtra("xuetuan_name", "高一物理答疑团");
		share(xuetuan.setClassName("com.ixraren.xuetuan.teacher", TabHostContactActivity.class.getName()), "张小明", 200);
		m = lastMessage("p1_11");
		// Sharing a xuetuan sends a type 103 message that carries the group's name.
		assertEquals(103, m.getInt("type"));
		assertEquals("高一物理答疑团", new JSONObject(m.getString("extra_info")).getString("channel_name"));

		String picture = server.host() + "/files/img/face.png";
		Intent image = new Intent().putExtra("action", 8).putExtra("picture_url", picture);
		share(image.setClassName("com.ixraren.xuetuan.teacher", TabHostContactActivity.class.getName()), "初二数学提高团", 200);
		m = lastMessage("c101");
		// Sharing a picture sends a type 104 message that carries the picture URL unchanged.
		assertEquals(104, m.getInt("type"));
		assertEquals(picture, new JSONObject(m.getString("extra_info")).getString("picture_url"));
	}

	@Test
	public void theContactsPageKeepsWorkingAfterAShareThroughThePicker() throws Exception {
		ActivityController<TabHostContactActivity> contacts = openContacts();
		TabHostContactActivity page = contacts.get();
		Intent teacher = new Intent().putExtra("action", 7).putExtra("user_id", 2).putExtra("content_title", "李芳");
		// A share page is opened and destroyed while the browsing page stays open.
		share(teacher.setClassName("com.ixraren.xuetuan.teacher", TabHostContactActivity.class.getName()), "陈小红", 200).pause().stop().destroy();

		synchronized (server) {
			server.users.get(1).getJSONArray("contacts").put(13);
		}
		// Adds user 13 on the server and polls again, so the browsing page has to refresh after
		// the share page is gone.
		sync(polling);
		waitFor(() -> rows(page).contains("刘小刚"));
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
		// The browsing page's back button still finishes it.
		contacts.pause().stop().destroy();
	}

	@Test
	public void aFailedShareReturns201() {
		// Course id 999 makes the share fail, which is expected to finish the screen with result
		// 201 without a follow-up dialog.
		Intent course = new Intent().putExtra("action", 4).putExtra("course_id", 999);
		TabHostContactActivity page = Robolectric.buildActivity(TabHostContactActivity.class,
				course.setClassName("com.ixraren.xuetuan.teacher", TabHostContactActivity.class.getName())).setup().get();
		((ListView) page.findViewById(R.id.list)).performItemClick(null, position(page, "张小明"), 0);
		page.dialog.findViewById(R.id.ok).performClick();
		waitFor(page::isFinishing);
		assertEquals(201, shadowOf(page).getResultCode());
	}
}
