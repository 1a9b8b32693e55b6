/*
 * Opens a student's page, logged in as the first stub user, with the same extras the contacts
 * screen sends, then checks what the page and its links show. openStudent builds the page and
 * waits for the profile name before it returns, so every assertion sees loaded data. The tests
 * check the profile text, the xuetuan list and the teacher grid along with their counts, the chat
 * button's intent, the teacher list page, and a student who has neither xuetuans nor teachers. A
 * fresh stub server backs each test.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.activity.ProfileTestSupport.rows;
import static com.ixraren.jixue.AppTestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.xuetuan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A student's page, as the contacts open it, and the student's teachers. */
@RunWith(RobolectricTestRunner.class)
public class StudentPageTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		// The student page and its chat button need a session, so every test logs in first.
		logIn("13800000001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds the page with a user id, a nick name and a source, as the contacts screen does, then
	 * waits until the name view has text, which shows that the profile request has been answered.
	 */
	private StudentDetailActivity openStudent(int userId) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), StudentDetailActivity.class);
		it.putExtra("user_id", userId);
		it.putExtra("nick_name", "小明");
		it.putExtra("source", 7);
		StudentDetailActivity page = Robolectric.buildActivity(StudentDetailActivity.class, it).setup().get();
		TextView name = (TextView) page.findViewById(R.id.name);
		waitFor(() -> name.getText().length() > 0);
		return page;
	}

	@Test
	public void studentPageShowsProfileXuetuansAndTeachers() throws Exception {
		// Server threads read the users map, so the edit is made under the server's lock. The
		// province and city values go in before the page opens, so that the location text checked
		// below is produced from them.
		synchronized (server) {
			server.users.get(11).put("province", 5).put("city", 2);
		}
		StudentDetailActivity page = openStudent(11);
		String shown = text(page.getWindow().getDecorView());
		// Each expected piece of text is searched for in the text of the whole window, and the
		// failure message names the piece that was not found.
		for (String s : new String[] { "张小明", "突破号: 11", "Lv.1", "广东 深圳|实验中学|初二", "1课时", "1难题", "好好学习", "Ta的老师" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		assertEquals("2", ((TextView) page.findViewById(R.id.xuetuan_number)).getText().toString());
		String tuans = rows((ListView) page.findViewById(R.id.xuetuan_list));
		// The xuetuan rows have to show both group names, a member count of 3/50 and the leader
		// line.
		assertTrue(tuans, tuans.contains("初二数学提高团") && tuans.contains("英语口语角") && tuans.contains("3/50")
				&& tuans.contains("王老师/北京师范大学"));
		assertEquals("2", ((TextView) page.findViewById(R.id.teacher_number)).getText().toString());
		assertEquals(2, ((GridView) page.findViewById(R.id.teacher_grid)).getAdapter().getCount());

		// The chat button starts the chat screen with a ChatGroup whose groupId is the student's
		// id and whose pairKey is "u_" followed by that id, and it closes the student page.
		page.findViewById(R.id.chat_btn).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		ChatGroup contact = (ChatGroup) chat.getSerializableExtra("contact");
		assertEquals(11, contact.groupId);
		assertEquals("u_11", contact.pairKey);
		assertTrue(page.isFinishing());
	}

	@Test
	public void theStudentsTeachersEachOpenTheTeacherPage() {
		StudentDetailActivity page = openStudent(11);
		// Tapping the teacher row opens the teacher list for this student. The default passed for
		// isself is true, so the assertFalse shows the extra was set explicitly.
		page.findViewById(R.id.teacher_layout).performClick();
		Intent it = shadowOf(page).getNextStartedActivity();
		assertEquals(11, it.getIntExtra("user_id", 0));
		assertFalse(it.getBooleanExtra("isself", true));

		// The same intent is fed to TeacherListActivity, which loads the student's two teachers
		// from the server.
		TeacherListActivity list = Robolectric.buildActivity(TeacherListActivity.class, it).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.teacher_list);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		String shown = rows(lv);
		assertTrue(shown, shown.contains("王建国") && shown.contains("李芳") && shown.contains("华东师范大学 本科"));
		assertEquals("Ta的老师", ((TextView) list.findViewById(R.id.home_left)).getText().toString());

		// Row 1 is the teacher with user id 2, and tapping it must start TeacherDetailActivity.
		lv.performItemClick(null, 1, 1);
		Intent teacher = shadowOf(list).getNextStartedActivity();
		assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
		assertEquals(2, teacher.getIntExtra("user_id", 0));
	}

	@Test
	public void aStudentWithoutXuetuansOrTeachersHidesThoseParts() {
		// Stub user 13 has no xuetuans and no teachers, so both sections stay hidden while the
		// name still loads.
		StudentDetailActivity page = openStudent(13);
		assertEquals(View.GONE, page.findViewById(R.id.xuetuan_layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.teacher_layout).getVisibility());
		assertEquals("刘小刚", ((TextView) page.findViewById(R.id.name)).getText().toString());
	}
}
