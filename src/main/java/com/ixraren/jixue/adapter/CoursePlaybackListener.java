/*
 * Handles the open action of the course popup. It starts course playback for the captured course
 * id and then dismisses the popup that CourseLongClickListener stored on the adapter.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.CoursePlaybackActivity;

class CoursePlaybackListener implements android.view.View.OnClickListener
{
	final CourseLongClickListener parent;

	private final int courseId;

	CoursePlaybackListener(CourseLongClickListener parent, int courseId)
	{
		this.parent = parent;
		this.courseId = courseId;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(parent.host.context, CoursePlaybackActivity.class);
		intent.putExtra("course_id", courseId);
		parent.host.context.startActivity(intent);
		// Dismissal comes after startActivity. A host without a recorded popup is skipped.
		if (parent.host.popup != null)
			parent.host.popup.dismiss();
	}

}
