/*
 * Shows a xuetuan's courses. A POST on COURSE_LIST, with the contact's pairKey as the channel id,
 * fills the list the adapter was built on, and the adapter also gets the user's role and the
 * contact. A reply to REQUEST_CHANGE reloads the list and sends a "timetable.changed" local
 * broadcast. A RESULT_OK from the edit screen under REQUEST_EDIT also reloads it. Every failure
 * shows its message as a toast, but only a failed list load shows the retry view.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.adapter.CourseTimetableAdapter;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.CourseItem;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The courses of a xuetuan (extras current_user_role and contact, the xuetuan's ChatGroup whose
 * pairKey is the channel id). The leader (role 4) starts, edits and deletes courses from the rows.
 */
public class XuetuanTimetableActivity extends BaseActivity {
	private static final int REQUEST_LIST = 0;
	/** Sent by CancelCourseClickListener (hide); EditCourseActivity comes back under REQUEST_EDIT. */
	private static final int REQUEST_CHANGE = 3;
	private static final int REQUEST_EDIT = 2;

	private ChatGroup contact;
	/**
	 * Final and filled in place, because this same list object is passed to the adapter.
	 */
	private final ArrayList<CourseItem> courses = new ArrayList<CourseItem>();
	private CourseTimetableAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_xuetuan_timetable);
		// The contact extra must be present, since its name builds the title and its pairKey goes
		// with each load; without it onCreate throws a NullPointerException.
		contact = (ChatGroup) getIntent().getSerializableExtra("contact");
		// The role is 0 when the extra is absent; the adapter receives it together with the
		// contact.
		int role = getIntent().getIntExtra("current_user_role", 0);
		((TextView) findViewById(R.id.title)).setText(contact.name + getString(R.string.timetable_title));
		findViewById(R.id.home).setOnClickListener(this);
		adapter = new CourseTimetableAdapter(this, courses, role, contact);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		loadCourses();
	}

	private void loadCourses() {
		new RequestTask(REQUEST_LIST, ApiUrls.COURSE_LIST, RequestTask.MODE_POST, this).executeTask("channel_id", contact.pairKey);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home) {
			finishActivity();
		} else if (id == R.id.retry) {
			loadCourses();
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// A nonzero result code ends here for both request kinds, so a change the server refuses
		// does not reload the list.
		if (result.data.resultCode != 0) {
			return;
		}
		if (result.requestId == REQUEST_LIST) {
			try {
				// Parsing finishes before courses is touched, so a malformed reply leaves the old
				// list on screen and only shows a toast.
				ArrayList<CourseItem> list = ResponseParser.parseCourses(new JSONObject(result.data.resultString).getJSONObject("detail"));
				courses.clear();
				courses.addAll(list);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				ToastUtils.showToast(getString(R.string.toast_server_data_error));
			}
		} else if (result.requestId == REQUEST_CHANGE) {
			loadCourses();
			// Other screens that listen for "timetable.changed" on the local broadcast manager
			// learn of the change this way.
			TupoApplication.localBroadcastManager.sendBroadcast(new Intent("timetable.changed"));
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message) {
		super.onFailure(requestId, errorCode, message);
		// Every failed request's message is shown as a toast; only the list request also gets the
		// retry view.
		ToastUtils.showToast(message);
		if (requestId == REQUEST_LIST) {
			showRetry();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			loadCourses();
		}
	}
}
