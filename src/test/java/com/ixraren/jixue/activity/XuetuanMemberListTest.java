/*
 * Exercises XuetuanMemberListActivity for channel 101 in two modes. In browsing mode a click opens
 * the member's profile; in pick mode a click hands the member back to the caller. Before any
 * screen opens, setUp adds user 13 to the channel's member array on the server. The open helper
 * then waits for six adapter positions. The row helper renders any position through the adapter,
 * so header and member rows are read the same way.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.xuetuan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The member list: from the detail screen's member row, and picking a member for the chat's "@". */
@RunWith(RobolectricTestRunner.class)
public class XuetuanMemberListTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		// Server data is changed while holding the server's monitor, as every test here does
		// before touching its maps.
		synchronized (server) {
			server.xuetuans.get("101").optJSONArray("members").put(13);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static XuetuanMemberListActivity open(Intent intent) {
		// The caller's extras are kept, and the helper adds only the target class and the two
		// channel extras that both tests need.
		intent.setClass(RuntimeEnvironment.getApplication(), XuetuanMemberListActivity.class);
		intent.putExtra("channel_id", "101");
		intent.putExtra("channel_name", "初二数学提高团");
		XuetuanMemberListActivity page = Robolectric.buildActivity(XuetuanMemberListActivity.class, intent).setup().get();
		// The six positions are the leader header and one leader, then the member header and three
		// members, as the first test checks.
		waitFor(() -> list(page).getCount() == 6);
		return page;
	}

	private static ListView list(Activity page) {
		return (ListView) page.findViewById(R.id.list);
	}

	/** The text of a row's name line (or of a header). */
	private static String row(Activity page, int position) {
		ListView list = list(page);
		// Builds a fresh row from the adapter instead of reading the ListView's children, so any
		// position can be read without layout.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.top)).getText().toString();
	}

	private static void click(Activity page, int position) {
		// No view is passed, and the position doubles as the id.
		list(page).performItemClick(null, position, position);
	}

	@Test
	public void membersSortedByNameOpenTheirProfiles() {
		XuetuanMemberListActivity page = open(new Intent());
		assertEquals("团长 (1)", row(page, 0));
		assertEquals("王老师", row(page, 1));
		assertEquals("团员 (3)", row(page, 2));
		assertEquals("小刚", row(page, 3));
		assertEquals("小明", row(page, 4));
		assertEquals("小红", row(page, 5));

		// In name order, position 4 is the second member, and the profile intent carries user id
		// 11 and the nick name.
		click(page, 4);
		Intent student = shadowOf(page).getNextStartedActivity();
		assertEquals("com.ixraren.jixue.activity.StudentDetailActivity", student.getComponent().getClassName());
		assertEquals(11, student.getIntExtra("user_id", -1));
		assertEquals("小明", student.getStringExtra("nick_name"));

		click(page, 1);
		Intent teacher = shadowOf(page).getNextStartedActivity();
		assertEquals("com.ixraren.jixue.activity.TeacherDetailActivity", teacher.getComponent().getClassName());
		assertEquals(1, teacher.getIntExtra("user_id", -1));
		// Clicking a header row must start nothing, because it is not a member.
		click(page, 2);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void pickModeReturnsTheMember() {
		Intent intent = new Intent();
		intent.putExtra("call_back", "老师@");
		// The get_xuetuan_member extra turns on pick mode; its value 31 is not checked anywhere in
		// the test.
		intent.putExtra("get_xuetuan_member", 31);
		XuetuanMemberListActivity page = open(intent);
		// Position 5 is the third member. In pick mode the screen finishes with RESULT_OK and
		// returns that member together with the unchanged call_back extra.
		click(page, 5);
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		Intent data = shadowOf(page).getResultIntent();
		assertEquals("小红", data.getStringExtra("nick_name"));
		assertEquals(12, data.getIntExtra("user_id", -1));
		assertEquals("老师@", data.getStringExtra("call_back"));
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
