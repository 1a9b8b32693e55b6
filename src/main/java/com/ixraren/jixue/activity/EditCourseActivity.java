package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.jixue.dialog.DialogHelper;
import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.jixue.model.CourseItem;
import com.ixraren.jixue.parser.Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Edits a course of the timetable (extras course, a CourseItem, and action, 2 = edit): its title,
 * description, start (date and time picker) and end time (time picker), from which the length is
 * worked out. Saving asks first; CourseEditSaveClickListener sends the fields.
 */
public class EditCourseActivity extends BaseActivity {
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

	CourseItem course;
	EditText titleEdit;
	EditText descEdit;
	TextView startText;
	TextView endText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_edit_course);
		course = (CourseItem) getIntent().getSerializableExtra("course");
		titleEdit = (EditText) findViewById(R.id.course_title);
		descEdit = (EditText) findViewById(R.id.course_desc);
		startText = (TextView) findViewById(R.id.course_start);
		endText = (TextView) findViewById(R.id.course_end);
		titleEdit.setText(course.title);
		descEdit.setText(course.desc);
		startText.setText(course.scheduledTime);
		// Only the time of day of the planned end is shown; its day is the start's.
		String end = course.endTimestampPlan == null ? "" : course.endTimestampPlan.trim();
		endText.setText(end.length() > 5 ? end.substring(end.length() - 5) : end);
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.bt_right).setOnClickListener(this);
		startText.setOnClickListener(this);
		endText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home) {
			finishActivity();
		} else if (id == R.id.course_start) {
			Date start = startDate();
			DialogHelper.showDatePicker(this, R.layout.dialog_course_time, start == null ? new Date() : start, startText);
		} else if (id == R.id.course_end) {
			Calendar end = Calendar.getInstance();
			String time = endText.getText().toString();
			if (time.matches("\\d{1,2}:\\d{2}")) {
				end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, time.indexOf(':'))));
				end.set(Calendar.MINUTE, Integer.parseInt(time.substring(time.indexOf(':') + 1)));
			}
			DialogHelper.showTimePicker(this, end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), 1, endText);
		} else if (id == R.id.bt_right) {
			dialog = DialogUtils.getInstance().showDefaultDialog(this, null, getString(R.string.edit_course_confirm), null,
					null, new CourseEditSaveClickListener(this), null);
		}
	}

	/** The start as "yyyy-MM-dd HH:mm" (the date picker writes two spaces between day and time). */
	String startTime() {
		return startText.getText().toString().trim().replaceAll("\\s+", " ");
	}

	/** The planned end: the start's day at the end time. */
	String endTime() {
		String start = startTime();
		return (start.length() >= 10 ? start.substring(0, 10) + " " : "") + endText.getText().toString().trim();
	}

	/** Minutes from start to end, as "N分钟"; an end before the start is on the next day. */
	String length() {
		Date start = startDate();
		Date end = parse(endTime());
		if (start == null || end == null) {
			return course.length;
		}
		long minutes = (end.getTime() - start.getTime()) / 60000;
		return (minutes < 0 ? minutes + 24 * 60 : minutes) + "分钟";
	}

	private Date startDate() {
		return parse(startTime());
	}

	private static Date parse(String time) {
		try {
			return TIME_FORMAT.parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		if (result.requestId == 3 && result.data.resultCode == 0) {
			setResult(RESULT_OK);
			TupoApplication.localBroadcastManager.sendBroadcast(new Intent("timetable.changed"));
			finishActivity();
		}
	}
}
