package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

class CourseEditSaveClickListener implements View.OnClickListener {

	CourseEditSaveClickListener(EditCourseActivity activity) {
		this.activity = activity;
	}

	final EditCourseActivity activity;

	@Override
	public void onClick(View v) {
		// Sends the edited fields with the course id, then closes the dialog without waiting for a
		// reply.
		new RequestTask(3, ApiUrls.COURSE_EDIT, RequestTask.MODE_POST, activity, 2).executeTask("course_id", String.valueOf(activity.course.id),
				"title", activity.titleEdit.getText().toString(), "desc", activity.descEdit.getText().toString(),
				"start_timestamp_plan", activity.startTime(), "end_timestamp_plan", activity.endTime(), "length", activity.length());
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
	}

}
