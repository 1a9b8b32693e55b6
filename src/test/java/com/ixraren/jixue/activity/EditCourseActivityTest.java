/*
 * Robolectric tests of the screen that edits a course, opened with a course parsed from the stub
 * server's JSON and action 2. `edit` drives the screen as a user would: title, a start date and
 * time dialog, an end time dialog, then save and confirm. One test checks the shown values, a
 * single "timetable.changed" local broadcast, an OK result and the server's updated course,
 * including its length. The other checks that a start date before today, or an hour of today
 * already begun, is refused with a toast.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.model.CourseItem;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.xuetuan.R;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Editing a course from its timetable row: title, start (date and time pickers) and end. */
@RunWith(RobolectricTestRunner.class)
public class EditCourseActivityTest {
	/**
	 * A fresh stub server per test; there is no login in setUp, so only the leader test logs in.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The intent EditCourseClickListener builds for an unstarted course's row. */
	private EditCourseActivity openEdit(int courseId) throws Exception {
		CourseItem course;
		synchronized (server) {
			// Parsing a copy made through toString leaves the server's own JSON object untouched,
			// and the copy is made under the server's lock.
			course = ResponseParser.parseCourse(new JSONObject(server.courses.get(courseId).toString()));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCourseActivity.class);
		intent.putExtra("course", course);
		intent.putExtra("action", 2);
		return Robolectric.buildActivity(EditCourseActivity.class, intent).setup().get();
	}

	static String text(Activity page, int id) {
		// Also reads EditText fields, since EditText extends TextView.
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search returning the first view that is an instance of the type, or null if none
	 * is.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Sets the title and times with the screen's pickers, then saves and confirms. */
	static void edit(EditCourseActivity page, String title) {
		((EditText) page.findViewById(R.id.course_title)).setText(title);
		// The start dialog holds a DatePicker and a TimePicker; the date 2030-01-11 uses month 0
		// for January. No button is pressed, because the start text follows the pickers as they
		// change.
		page.findViewById(R.id.course_start).performClick();
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(picker, DatePicker.class).updateDate(2030, 0, 11);
		find(picker, TimePicker.class).setHour(20);
		find(picker, TimePicker.class).setMinute(0);
		// The end is a time-only dialog; its positive button applies 21:30.
		page.findViewById(R.id.course_end).performClick();
		TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
		end.updateTime(21, 30);
		end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Save opens a confirm dialog, and its ok button sends the change.
		page.findViewById(R.id.bt_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}

	@Test
	public void leaderSavesTitleAndTimes() throws Exception {
		logIn("13800000001");
		// A mutable counter the anonymous receiver can change, counting each "timetable.changed"
		// broadcast.
		AtomicInteger changes = new AtomicInteger();
		TupoApplication.localBroadcastManager.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				changes.incrementAndGet();
			}
		}, new IntentFilter("timetable.changed"));
		EditCourseActivity page = openEdit(1);
		assertEquals("一次函数", text(page, R.id.course_title));
		// Course 1 starts at 2030-01-10 19:00; the end shows only its time.
		assertEquals("2030-01-10 19:00", text(page, R.id.course_start));
		assertEquals("20:00", text(page, R.id.course_end));

		edit(page, "一次函数复习");
		// Runs of whitespace are squeezed to one space before comparing the shown start.
		assertEquals("2030-01-11 20:00", text(page, R.id.course_start).replaceAll("\\s+", " "));
		assertEquals("21:30", text(page, R.id.course_end));
		waitFor(page::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// Saving sends exactly one broadcast.
		assertEquals(1, changes.get());
		synchronized (server) {
			JSONObject c = server.courses.get(1);
			assertEquals("一次函数复习", c.getString("title"));
			// The description is kept. The length is derived from the times: 21:30 minus 20:00 is
			// 90 minutes.
			assertEquals("一次函数的图像与性质", c.getString("desc"));
			assertEquals("2030-01-11 20:00", c.getString("start_timestamp_plan"));
			// The end gets the start's date, 2030-01-11, joined to its own time.
			assertEquals("2030-01-11 21:30", c.getString("end_timestamp_plan"));
			assertEquals("90分钟", c.getString("length"));
		}
	}

	@Test
	public void aStartBeforeTodayIsRefused() throws Exception {
		EditCourseActivity page = openEdit(1);
		page.findViewById(R.id.course_start).performClick();
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(picker, DatePicker.class).updateDate(2020, 0, 1);
		// A date before today leaves the start empty and shows a toast.
		assertEquals("", text(page, R.id.course_start));
		assertEquals("预约日期不可小于当前日期，请重新设定！", ShadowToast.getTextOfLatestToast());

		// Yesterday is refused too; today is taken, but not with an hour already begun.
		Calendar day = Calendar.getInstance();
		// The current hour is read before the day is moved back.
		int hour = day.get(Calendar.HOUR_OF_DAY);
		day.add(Calendar.DAY_OF_MONTH, -1);
		find(picker, DatePicker.class).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		assertEquals("", text(page, R.id.course_start));
		day.add(Calendar.DAY_OF_MONTH, 1);
		find(picker, DatePicker.class).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// Today's date is taken, so the start text fills in.
		assertNotEquals("", text(page, R.id.course_start));
		// Moving away (e.g. 9 to 21) and back to the current hour makes the picker report the
		// current hour, which has begun, so it is refused.
		find(picker, TimePicker.class).setHour((hour + 12) % 24);
		find(picker, TimePicker.class).setHour(hour);
		assertEquals("", text(page, R.id.course_start));
		assertEquals("设定时间不可小于当前时间，请重新设定！", ShadowToast.getTextOfLatestToast());
	}
}
