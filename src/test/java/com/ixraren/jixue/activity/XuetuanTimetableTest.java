/*
 * Tests XuetuanTimetableActivity for channel 101, opened with a ChatGroup contact and a role
 * extra: 4 for the leader and 5 for a member. Each test is logged in before it opens the screen.
 * The open helper waits until the ListView has one child view per course, and rows are then read
 * by child index, so only laid-out rows can be checked. The tests cover the course fields and
 * states, and editing through EditCourseActivity with its result passed back. They also cover
 * hiding a course after a confirm dialog, with one timetable.changed broadcast, the row buttons,
 * what a member sees, and the retry view when the server is down.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.activity.EditCourseActivityTest.edit;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.xuetuan.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A xuetuan's timetable, opened from its detail screen: the courses, editing and deleting them, the row actions. */
@RunWith(RobolectricTestRunner.class)
public class XuetuanTimetableTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		logIn("13800000001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The intent XuetuanDetailActivity builds for its timetable row (its contact: name, channel id, leader id). */
	private static XuetuanTimetableActivity open(int role, int courses) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XuetuanTimetableActivity.class);
		intent.putExtra("current_user_role", role);
		intent.putExtra("contact", new ChatGroup("初二数学提高团", "101", 1));
		XuetuanTimetableActivity page = Robolectric.buildActivity(XuetuanTimetableActivity.class, intent).setup().get();
		// Counts child views rather than adapter items, because the tests read rows through
		// getChildAt.
		waitFor(() -> list(page).getChildCount() == courses);
		return page;
	}

	private static ListView list(Activity page) {
		return (ListView) page.findViewById(R.id.list);
	}

	private static View row(Activity page, int position) {
		return list(page).getChildAt(position);
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A view that is not VISIBLE reads as an empty string, so a test can assert that a button
		// or description is absent by comparing with "".
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	@Test
	public void showsTheCoursesWithTimesAndStates() throws Exception {
		XuetuanTimetableActivity page = open(4, 2);
		assertEquals("初二数学提高团课程表", ((TextView) page.findViewById(R.id.title)).getText().toString());
		View ended = row(page, 0), next = row(page, 1);
		assertEquals("全等三角形", text(ended, R.id.title));
		synchronized (server) {
			// The ended course shows its actual start time, read from the server under its lock
			// rather than written into the test.
			assertEquals(server.courses.get(2).getString("start_timestamp_actual"), text(ended, R.id.time));
		}
		assertEquals("已结束", text(ended, R.id.status));
		assertEquals("删除", text(ended, R.id.bt_left));
		assertEquals("回放", text(ended, R.id.bt_right));
		assertEquals("一次函数", text(next, R.id.title));
		assertEquals("2030-01-10 19:00", text(next, R.id.time));
		// The duration is shown in minutes with a suffix, here 60 for this course.
		assertEquals("60分钟", text(next, R.id.hours));
		assertEquals("未开始", text(next, R.id.status));
		assertEquals("开课", text(next, R.id.bt_left));
		assertEquals("修改", text(next, R.id.bt_right));

		// The description starts hidden and appears once the arrow on the row is clicked.
		assertEquals("", text(next, R.id.desc));
		next.findViewById(R.id.arrow).performClick();
		assertEquals("一次函数的图像与性质", text(next, R.id.desc));
	}

	@Test
	public void editedCourseShowsInTheTimetable() {
		XuetuanTimetableActivity page = open(4, 2);
		row(page, 1).findViewById(R.id.bt_right).performClick();
		ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
		// The edit button starts the edit screen with request code 2.
		assertEquals(2, request.requestCode);
		EditCourseActivity edit = Robolectric.buildActivity(EditCourseActivity.class, request.intent).setup().get();
		// The shared edit helper changes the title. The new time and the 90 minutes checked below
		// are the values the timetable must show after that edit.
		edit(edit, "一次函数复习");
		waitFor(edit::isFinishing);

		// Passes on the result code the edit screen set, just as the system would when the user
		// returns.
		shadowOf(page).receiveResult(request.intent, shadowOf(edit).getResultCode(), null);
		waitFor(() -> text(row(page, 1), R.id.title).equals("一次函数复习"));
		assertEquals("2030-01-11 20:00", text(row(page, 1), R.id.time));
		assertEquals("90分钟", text(row(page, 1), R.id.hours));
	}

	@Test
	public void deletedCourseLeavesTheTimetable() throws Exception {
		AtomicInteger changes = new AtomicInteger();
		TupoApplication.localBroadcastManager.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				changes.incrementAndGet();
			}
		}, new IntentFilter("timetable.changed"));
		XuetuanTimetableActivity page = open(4, 2);
		row(page, 0).findViewById(R.id.bt_left).performClick();
		// Deleting asks for confirmation first, and the OK button of the latest dialog confirms
		// it.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

		waitFor(() -> list(page).getChildCount() == 1);
		assertEquals("一次函数", text(row(page, 0), R.id.title));
		assertEquals(1, changes.get());
		synchronized (server) {
			// The server keeps the course but marks it hidden, and the timetable drops it from the
			// list.
			assertTrue(server.courses.get(2).getBoolean("hidden"));
		}
	}

	@Test
	public void rowActionsOpenChatAndPlayback() throws Exception {
		XuetuanTimetableActivity page = open(4, 2);
		// For the leader, the upcoming course's left button starts class. It opens a ChatActivity
		// with request code 1, course id 1 and the xuetuan contact.
		row(page, 1).findViewById(R.id.bt_left).performClick();
		Intent start = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(1, start.getIntExtra("request_code", 0));
		assertEquals(1, start.getIntExtra("course_id", 0));
		assertEquals("101", ((ChatGroup) start.getSerializableExtra("contact")).pairKey);

		// The ended course's right button opens playback for course 2.
		row(page, 0).findViewById(R.id.bt_right).performClick();
		Intent replay = shadowOf(page).getNextStartedActivity();
		assertEquals(CoursePlaybackActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(2, replay.getIntExtra("course_id", 0));
	}

	@Test
	public void membersOnlyListenAndReplay() throws Exception {
		synchronized (server) {
			// Marking course 1 with status 1 and an actual start time makes it show as in class,
			// with the actual time replacing the planned one.
			server.courses.get(1).put("status", 1).put("start_timestamp_actual", "2030-01-10 19:01");
		}
		XuetuanTimetableActivity page = open(5, 2);
		// Members get no left button on either row. For the running course, the right button opens
		// the chat to listen, without a course id.
		assertEquals("", text(row(page, 0), R.id.bt_left));
		assertEquals("回放", text(row(page, 0), R.id.bt_right));
		assertEquals("上课中", text(row(page, 1), R.id.status));
		assertEquals("2030-01-10 19:01", text(row(page, 1), R.id.time));
		assertEquals("", text(row(page, 1), R.id.bt_left));
		assertEquals("去听课", text(row(page, 1), R.id.bt_right));

		row(page, 1).findViewById(R.id.bt_right).performClick();
		Intent listen = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), listen.getComponent().getClassName());
		assertFalse(listen.hasExtra("course_id"));
	}

	@Test
	public void failedLoadOffersRetry() {
		// Stopping the server before the screen opens makes the first load fail.
		server.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XuetuanTimetableActivity.class);
		intent.putExtra("current_user_role", 4);
		intent.putExtra("contact", new ChatGroup("初二数学提高团", "101", 1));
		// The intent is built inline rather than through open, because open would wait for rows
		// that never come.
		XuetuanTimetableActivity page = Robolectric.buildActivity(XuetuanTimetableActivity.class, intent).setup().get();
		waitFor(() -> page.findViewById(R.id.retry).getVisibility() == View.VISIBLE);
		assertEquals("服务器请求失败", ShadowToast.getTextOfLatestToast());
		// A failed load leaves the list empty, shows an error toast and makes the retry view
		// visible.
		assertEquals(0, list(page).getCount());
	}
}
